/*
 * Keeps a 10-byte save block in the record store, reached through a static instance that the
 * constructor sets. The constructor opens or creates the store and reads the newest record into
 * loadData, writing the defaults first if no record exists. saveRecord later writes saveData back
 * over that same record.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SaveStore
{
	static SaveStore instance;
	RecordStore recordStore = null;

	byte[] saveData = new byte[10];
	byte[] loadData = new byte[10];
	
	int[] defaultData = {0, 35, 0, 0, 0, 0, 0, 0, 0, 0};
	
	public SaveStore()
	{
		instance = this;
		
		try
		{
			openStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void openStore() throws Exception
	{
		try
		{
			recordStore = RecordStore.openRecordStore("qvzn", true);
		}
		catch (RecordStoreNotFoundException e)
		{
		}
		catch (RecordStoreException e)
		{
		}
		
		try
		{
			// The record ID is the record count, which is the newest record only while IDs run 1
			// to n; an empty store throws InvalidRecordIDException here.
			recordStore.getRecord(recordStore.getNumRecords(), loadData, 0);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
		}
		catch (InvalidRecordIDException e)
		{
			// save file doesn't exist, add it
			for (int i = 0; i < saveData.length; i++)
				saveData[i] = (byte)defaultData[i];
			recordStore.addRecord(saveData, 0, saveData.length);
			recordStore.getRecord(recordStore.getNumRecords(), loadData, 0);
		}
		catch (RecordStoreNotOpenException e)
		{
		}
		catch (RecordStoreException e)
		{
		}
		
		// saveData mirrors what was read, so callers edit it and then call saveRecord.
		for (int i = 0; i < saveData.length; i++)
			saveData[i] = loadData[i];
	}
	
	public static SaveStore getInstance()
	{
		return instance;
	}
	
	final void saveRecord()
	{
		for (int i = 0; i < saveData.length; i++)
			loadData[i] = saveData[i];
		
		try
		{
			recordStore.setRecord(recordStore.getNumRecords(), loadData, 0, loadData.length);
		}
		catch (RecordStoreFullException e1)
		{
		}
		catch (RecordStoreNotOpenException e1)
		{
		}
		catch (RecordStoreException e1)
		{
		}
	}
}

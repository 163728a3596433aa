/*
 * The first start writes ten default bytes holding 35 cash and nothing else. Saving twice must
 * leave a single record with the last values, which a new SaveStore reads back.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class SaveStoreTest {
   @Test
   public void theFirstStartSavesTheDefaultsAndSavesOverwriteTheOneRecord() throws Exception {
      Phone.start();
      assertArrayEquals(new byte[] {0, 35, 0, 0, 0, 0, 0, 0, 0, 0}, new SaveStore().saveData);

      SaveStore store = SaveStore.getInstance();
      store.saveData[1] = 40;
      store.saveRecord();
      store.saveData[1] = 45;
      store.saveRecord();
      assertEquals(1, store.recordStore.getNumRecords());
      assertArrayEquals(new byte[] {0, 45, 0, 0, 0, 0, 0, 0, 0, 0}, new SaveStore().saveData);
   }
}

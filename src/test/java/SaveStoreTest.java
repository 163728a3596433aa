import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class SaveStoreTest {
   @Test
   public void theFirstStartSavesTheDefaultsAndLaterStartsReadTheLastRecord() throws Exception {
      Phone.start();
      assertArrayEquals(new byte[] {0, 35, 0, 0, 0, 0, 0, 0, 0, 0}, new SaveStore().saveData);

      SaveStore store = SaveStore.getInstance();
      store.saveData[1] = 40;
      store.saveRecord();
      store.saveData[1] = 45;
      store.saveRecord();
      assertArrayEquals(new byte[] {0, 45, 0, 0, 0, 0, 0, 0, 0, 0}, new SaveStore().saveData);
   }
}

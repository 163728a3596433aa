/*
 * On the first screen the keys move down four and up one, and fire picks that language. It must
 * become FontCanvas, saved as 3 in save byte 9, with save byte 8 set to 1.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LanguageMenuTest {
   @Test
   public void theChosenLanguageIsSavedAndUsed() throws Exception {
      Phone.start();
      Phone.awaitScreen(MainCanvas.class);
      Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.UP, Phone.FIRE);

      assertTrue(Bimmer.texts instanceof FontCanvas);
      SaveStore saved = new SaveStore();
      assertEquals(1, saved.saveData[8]);
      assertEquals(3, saved.saveData[9]);
   }
}

/*
 * The test picks the second language, buys the first car and reads a fresh SaveStore as the next
 * start would. It should find 5 cash, car byte 2 set, and bytes 8 and 9 set to 1. A new
 * MainCanvas's fire key then starts its splash.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

public class ProgressTest {
   @Test
   public void languageCashAndCarsAreReadBackAtTheNextStart() throws Exception {
      Phone.start();
      Phone.press(Phone.DOWN);
      Phone.toGarage();
      Phone.press(Phone.FIRE, Phone.FIRE);

      SaveStore nextStart = new SaveStore();
      assertArrayEquals(new byte[] {0, 5, 1, 0, 0, 0, 0, 0, 1, 1}, nextStart.saveData);
      MainCanvas menu = new MainCanvas();
      menu.keyPressed(Phone.FIRE);
      assertTrue(menu.splashActive);
   }
}

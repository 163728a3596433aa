/*
 * Up then fire on the main menu ends the MIDlet, so getInstance returns null.
 */
import org.junit.Test;

import static org.junit.Assert.assertNull;

public class QuitTest {
   @Test
   public void quitEndsTheMidlet() throws Exception {
      Phone.start();
      Phone.toMainMenu();
      Phone.press(Phone.UP, Phone.FIRE);
      assertNull(Bimmer.getInstance());
   }
}

/*
 * Buys the first car from the starting 35 cash, checks that a refused second purchase shows
 * neither a prompt nor a message, and takes the first car to track select with its model set.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GarageTest {
   @Test
   public void buyingACarSavesItAndItsPrice() throws Exception {
      Phone.start();
      GarageCanvas garage = Phone.toGarage();
      Phone.press(Phone.FIRE);
      assertTrue(garage.buyPrompt);
      Phone.press(Phone.FIRE);
      SaveStore saved = new SaveStore();
      assertEquals(1, saved.saveData[2]);
      // 35 minus 30 leaves 5, which the readout shows as 105 in slot 7.
      assertEquals(5, saved.saveData[0] * 100 + saved.saveData[1]);
      assertEquals(105, garage.texts.digitIndices[7]);

      Phone.press(Phone.RIGHT, Phone.FIRE);
      assertFalse(garage.buyPrompt);
      assertFalse(garage.showMessage);

      Phone.press(Phone.LEFT, Phone.FIRE);
      Phone.awaitScreen(ModeCanvas.class);
      assertEquals("M346", Bimmer.getInstance().carModel);
   }
}

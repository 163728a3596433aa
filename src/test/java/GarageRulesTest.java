/*
 * Checks the garage's cash readout, refused purchases, the police car level and a purchase that
 * spends all the cash. Cash is split over two save bytes, hundreds first, and shown as six glyphs:
 * the cash followed by three zeros, right-aligned.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GarageRulesTest {
   /**
    * Splits the cash over save bytes 0 and 1 before the garage opens, so the new screen reads it;
    * for example, 120 becomes 1 and 20.
    */
   static GarageCanvas garageWith(int cash) throws Exception {
      SaveStore.getInstance().saveData[0] = (byte)(cash / 100);
      SaveStore.getInstance().saveData[1] = (byte)(cash % 100);
      Bimmer.getInstance().showGarage();
      Phone.awaitScreen(GarageCanvas.class);
      return (GarageCanvas)Phone.current();
   }

   static int[] cashDigits(GarageCanvas garage) {
      return java.util.Arrays.copyOfRange(garage.texts.digitIndices, 5, 11);
   }

   @Test
   public void pricesOwnershipAndTheCashShown() throws Exception {
      Phone.start();
      GarageCanvas garage = Phone.toGarage();
      // The starting 35 shows as a blank, 103, 105 and three 100s.
      assertArrayEquals(new int[] {0, 103, 105, 100, 100, 100}, cashDigits(garage));
      // With 35 cash, fire on the second car opens no buy prompt, saves nothing for it and leaves
      // the coins at 35.
      Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
      assertFalse(garage.buyPrompt);
      assertEquals(0, new SaveStore().saveData[2]);
      assertEquals(35, garage.coins);

      // Left from here sets level 5 and the police car flag.
      Phone.press(Phone.LEFT);
      assertEquals(5, garage.level);
      assertTrue(Bimmer.getInstance().policeCar);

      Phone.press(Phone.LEFT_SOFT);
      Phone.awaitScreen(MainCanvas2.class);
      garage = garageWith(120);
      assertArrayEquals(new int[] {101, 102, 100, 100, 100, 100}, cashDigits(garage));
      // Four steps right reach the car kept in save byte 6; buying it with exactly 120 leaves a
      // readout of five blanks and a single 100.
      Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.FIRE, Phone.FIRE);
      assertEquals(1, new SaveStore().saveData[6]);
      assertArrayEquals(new int[] {0, 0, 0, 0, 0, 100}, cashDigits(garage));

      // With 7 cash the readout is two blanks, 107 and three 100s.
      garage = garageWith(7);
      assertArrayEquals(new int[] {0, 0, 107, 100, 100, 100}, cashDigits(garage));
   }
}

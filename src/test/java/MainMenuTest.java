/*
 * Visits each main menu entry. Settings opens and the left soft key closes it, career continue and
 * new game both reach the garage, and the first entry starts a quick race.
 */
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainMenuTest {
   @Test
   public void eachEntryLeadsToItsScreen() throws Exception {
      Phone.start();
      MainCanvas2 menu = Phone.toMainMenu();
      Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
      assertTrue(menu.inSettings);
      Phone.press(Phone.LEFT_SOFT);
      assertFalse(menu.inSettings);

      // Writes save data in place to fake progress. Byte 0 set to 2 adds 200, so continue shows
      // 235 coins, and byte 4 set to 1 must survive continue but be cleared to 0 by new game.
      byte[] progress = SaveStore.getInstance().saveData;
      progress[0] = 2;
      progress[4] = 1;
      List<Throwable> crashes = new Vector<Throwable>();
      // Exceptions on other threads, such as a timer left running by an earlier screen, are
      // collected here instead of lost, and the list must be empty at the end.
      Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
      Phone.press(Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE);
      Phone.awaitScreen(GarageCanvas.class);
      assertEquals(235, ((GarageCanvas)Phone.current()).coins);
      assertEquals(1, progress[4]);

      Phone.press(Phone.LEFT_SOFT);
      Phone.awaitScreen(MainCanvas2.class);
      Phone.press(Phone.DOWN, Phone.FIRE, Phone.FIRE);
      Phone.awaitScreen(GarageCanvas.class);
      // New game starts again from 35 coins.
      assertEquals(35, ((GarageCanvas)Phone.current()).coins);
      assertEquals(0, new SaveStore().saveData[4]);

      Phone.press(Phone.LEFT_SOFT);
      Phone.awaitScreen(MainCanvas2.class);
      Phone.press(Phone.FIRE);
      Phone.awaitScreen(RaceCanvas.class);
      assertTrue(Bimmer.getInstance().quickRace);
      assertEquals("no old screen's timer has run on", new Vector<Throwable>(), crashes);
   }
}

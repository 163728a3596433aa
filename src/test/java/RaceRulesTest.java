/*
 * One phone serves the whole class. Each race is set up by writing the fields the menus would set
 * and calling showLoading. Progress is faked by writing the race's own lap count, place, distance
 * and time, and each test then waits for the game's timer to react. The tests cover the prize, the
 * place glyph, the best lap, the pause menu, the driving keys and the frame-rate readout.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Races started the way the main menu and the track select start them. */
public class RaceRulesTest {
   @BeforeClass
   public static void startPhone() {
      Phone.start();
   }

   /**
    * Bimmer.raceScreen may still hold the previous test's race. So this helper waits for a
    * different RaceCanvas to appear and then for its countdown to end before handing it back.
    */
   static RaceCanvas race(boolean quick) throws Exception {
      Bimmer game = Bimmer.getInstance();
      // A quick race also sets noPrize; a career race clears both flags.
      game.noPrize = quick;
      game.quickRace = quick;
      game.track = 3;
      RaceCanvas previous = Bimmer.raceScreen;
      game.showLoading();
      Phone.await("a new race", () -> Phone.current() instanceof RaceCanvas && Phone.current() != previous);
      RaceCanvas race = (RaceCanvas)Phone.current();
      Phone.await("the countdown", () -> race.raceStarted);
      return race;
   }

   /**
    * Puts the car on row 3 with a lapDistance of 2600. The lap test expects the distance to drop
    * below 2500 once the line is counted.
    */
   static void crossTheLine(RaceCanvas race) {
      race.carY = 3;
      race.lapDistance = 2600;
   }

   static int cash() {
      SaveStore saved = new SaveStore();
      // Rebuilds the cash from save bytes 0 and 1, hundreds first.
      return saved.saveData[0] * 100 + saved.saveData[1];
   }

   @Test
   public void aQuickRaceEndsWithoutPrizeAndOffersTheMainMenu() throws Exception {
      RaceCanvas race = race(true);
      int cash = cash();
      // With the lap count at 2, this crossing finishes the race; cash must stay the same because
      // there is no prize.
      race.lapCount = 2;
      crossTheLine(race);
      Phone.await("the finish", () -> race.finishFrames > 1);
      assertEquals(cash, cash());
      Phone.press(Phone.FIRE);
      Phone.awaitScreen(MainCanvas2.class);
   }

   @Test
   public void thePrizeFollowsThePlace() throws Exception {
      // Place 1 must pay 15 and place 3 must pay 5; the place is forced before the crossing.
      int[] places = {1, 3};
      int[] prizes = {15, 5};
      for (int i = 0; i < 2; i++) {
         RaceCanvas race = race(false);
         int cash = cash();
         race.place = places[i];
         race.lapCount = 2;
         crossTheLine(race);
         Phone.await("the finish", () -> race.finishFrames > 1);
         assertEquals(cash + prizes[i], cash());
         // The result text shows the place as 100 plus the place in recordCodesCopy slot 6.
         assertEquals(100 + places[i], Bimmer.texts.recordCodesCopy[6]);
      }
   }

   @Test
   public void aLapCountsAtTheLineAndSetsTheBestTime() throws Exception {
      RaceCanvas race = race(false);
      // With 75 seconds elapsed, the best lap must be at least 75, and its display slot 1 must
      // turn to 101.
      race.elapsedSeconds = 75;
      crossTheLine(race);
      Phone.await("the lap", () -> race.lapCount == 2);
      assertFalse(race.menuOpen);
      assertTrue(race.lapDistance < 2500);
      assertTrue(race.bestLapSeconds >= 75);
      Phone.await("the best time shown", () -> race.bestLapDigits[1] == 101);
   }

   @Test
   public void thePauseMenuResumesRestartsOrLeaves() throws Exception {
      RaceCanvas race = race(false);
      // 55 is MIDP's KEY_NUM7, and it opens the pause menu.
      race.keyPressed(55);
      assertTrue(race.paused);
      // From where the pause menu opens, down then fire resumes, up then fire restarts, and down
      // twice then fire leaves for the main menu.
      Phone.press(Phone.DOWN, Phone.FIRE);
      assertFalse(race.paused);
      assertTrue(race.raceStarted);

      race.keyPressed(55);
      Phone.press(Phone.UP, Phone.FIRE);
      Phone.await("a new race", () -> Phone.current() instanceof RaceCanvas && Phone.current() != race);
      RaceCanvas again = (RaceCanvas)Phone.current();
      // The new race is paused while its countdown reads 40.
      Phone.await("the countdown", () -> again.countdown == 40);
      again.keyPressed(55);
      Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
      Phone.awaitScreen(MainCanvas2.class);
      assertNotSame(race, again);
   }

   @Test
   public void theDrivingKeys() throws Exception {
      RaceCanvas race = race(false);
      race.keyPressed(Phone.UP);
      Phone.await("speed", () -> race.speed > 1);
      race.keyReleased(Phone.UP);
      race.keyPressed(Phone.FIRE);
      Phone.await("braking", () -> race.speed < 0.5);
      race.keyReleased(Phone.FIRE);

      race.keyPressed(Phone.LEFT);
      // Left steers at +1 and right at -1, while the key is held.
      assertEquals(1.0F, race.steerDirection, 0);
      race.keyReleased(Phone.LEFT);
      race.keyPressed(Phone.RIGHT);
      assertEquals(-1.0F, race.steerDirection, 0);
      race.keyReleased(Phone.RIGHT);

      // KEY_NUM3 holds nitro, which is used up while the key is down and stops on release;
      // KEY_NUM1 sets startTurn.
      race.keyPressed(51);
      assertTrue(race.nitroActive);
      Phone.await("nitro used", () -> race.nitroUsed > 0);
      race.keyReleased(51);
      assertFalse(race.nitroActive);

      race.keyPressed(49);
      assertTrue(race.startTurn);
   }

   @Test
   public void theFrameRateShowsWhenTheOptionIsOn() throws Exception {
      RaceCanvas race = race(false);
      // With the option off, slot 1 stays 0, a blank; once it is on, a later frame puts a digit
      // glyph of 100 or more there.
      assertEquals(0, race.fpsDigits[1]);
      Bimmer.getInstance().showFps = true;
      Phone.await("the frame rate", () -> race.fpsDigits[1] >= 100);
      // Cleared again because Bimmer is shared by every test in this class.
      Bimmer.getInstance().showFps = false;
   }
}

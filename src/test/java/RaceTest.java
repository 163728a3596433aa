/*
 * Buys the first car, races it from track select, accelerates, then forces the last lap and the
 * crossing. The finish must give second place and save 15 cash: the 5 left after buying plus the
 * prize. Down then fire must return to track select.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RaceTest {
   @Test
   public void aCareerRaceEndsWithPlaceAndPrizeSaved() throws Exception {
      Phone.start();
      Phone.toTrackSelect();
      Phone.press(Phone.FIRE);
      Phone.awaitScreen(RaceCanvas.class);
      RaceCanvas race = (RaceCanvas)Phone.current();
      Phone.await("the countdown", () -> race.raceStarted);
      race.keyPressed(Phone.UP);
      Phone.await("speed", () -> race.speed > 1);
      race.keyReleased(Phone.UP);

      race.lapCount = 2;
      race.carY = 3;
      race.lapDistance = 2600;
      Phone.await("the finish", () -> race.finishFrames > 0);
      assertEquals(2, race.place);
      assertEquals(15, new SaveStore().saveData[1]);
      // The score slot shows a tens digit of 1, and the record slot shows place 2.
      assertEquals(101, Bimmer.texts.scoreCodesCopy[5]);
      assertEquals(102, Bimmer.texts.recordCodesCopy[6]);

      Phone.press(Phone.DOWN, Phone.FIRE);
      Phone.awaitScreen(ModeCanvas.class);
   }
}

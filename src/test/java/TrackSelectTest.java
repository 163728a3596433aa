/*
 * With only the first car owned, choosing the third track entry leaves track select on screen,
 * while the second entry starts a race.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

public class TrackSelectTest {
   @Test
   public void theLockRefusesEntriesPastTheOwnedCars() throws Exception {
      Phone.start();
      ModeCanvas tracks = Phone.toTrackSelect();

      Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
      assertSame(tracks, Phone.current());

      Phone.press(Phone.UP, Phone.FIRE);
      Phone.awaitScreen(RaceCanvas.class);
      // The second entry sets track 2 without reversing it, and the race's trackId is 1.
      assertEquals(2, Bimmer.getInstance().track);
      assertFalse(Bimmer.getInstance().reversed);
      assertEquals(1, ((RaceCanvas)Phone.current()).trackId);
   }
}

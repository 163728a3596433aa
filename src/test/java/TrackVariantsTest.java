/*
 * Marks cars 2 to 5 as owned by writing save bytes 2 to 5, then opens track select directly
 * through Bimmer. Up then fire is still refused there.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TrackVariantsTest {
   @Test
   public void theLastThreeEntriesAreTheReverseVariants() throws Exception {
      Phone.start();
      Phone.toMainMenu();
      for (int car = 2; car < 6; car++) {
         SaveStore.getInstance().saveData[car] = 1;
      }
      Bimmer.getInstance().showTrackSelect();
      Phone.awaitScreen(ModeCanvas.class);
      ModeCanvas tracks = (ModeCanvas)Phone.current();
      Phone.press(Phone.UP, Phone.FIRE);
      assertSame(tracks, Phone.current());

      tracks.keyPressed(Phone.UP);
      // One more up and the -7 key choose track 2 with reversed set, and the race then starts.
      tracks.keyPressed(-7);
      assertEquals(2, Bimmer.getInstance().track);
      assertTrue(Bimmer.getInstance().reversed);
      Phone.awaitScreen(RaceCanvas.class);
   }
}

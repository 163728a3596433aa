/*
 * Starts a race from the main menu and polls the shared loading progress until the race screen
 * replaces the loading screen, keeping the highest value seen. The bar must have moved, the
 * loading screen must have drawn frames, and the race shown must be the one held in
 * Bimmer.raceScreen.
 */
import org.junit.Test;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LoadingTest {
   @Test
   public void theBarGrowsWhileTheRaceLoadsThenTheRaceShows() throws Exception {
      Phone.start();
      Phone.toMainMenu();
      Phone.press(Phone.FIRE);
      Phone.awaitScreen(LoadingCanvas.class);
      LoadingCanvas loading = (LoadingCanvas)Phone.current();
      final int[] bar = {0};
      Phone.await("the race", () -> {
         bar[0] = Math.max(bar[0], Bimmer.getInstance().loadingProgress);
         return Phone.current() instanceof RaceCanvas;
      });
      assertTrue(bar[0] > 0);
      assertTrue(loading.frameCount > 0);
      assertSame(Bimmer.raceScreen, Phone.current());
   }
}

/*
 * Walks through the first start. On the sound prompt, down turns music off and up turns it back
 * on. A splash plays while the music player starts, then the intro hands over to the main menu by
 * itself. A later startApp, as on resume, must cancel the menu's timer and close the player.
 */
import java.util.Timer;

import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IntroTest {
   @Test
   public void soundPromptAdvertLogoAndIntroLeadToTheMainMenu() throws Exception {
      Phone.start();
      Phone.press(Phone.FIRE, Phone.DOWN);
      assertFalse(Bimmer.getInstance().musicEnabled);
      Phone.press(Phone.UP, Phone.FIRE);
      MainCanvas prompt = (MainCanvas)Phone.current();
      Phone.await("the advert to end", () -> prompt.splashDone);
      assertEquals(Player.STARTED, Bimmer.getInstance().player.getState());

      Phone.awaitScreen(HelpCanvas.class);
      HelpCanvas intro = (HelpCanvas)Phone.current();
      Phone.awaitScreen(MainCanvas2.class);
      // Left alone, the intro reaches at least frame 270 before the menu replaces it.
      assertTrue(intro.frame >= 270);

      Timer menuTimer = Bimmer.timer;
      Player music = Bimmer.getInstance().player;
      Bimmer.getInstance().startApp(); // as the phone does when it resumes the game
      Phone.assertCancelled(menuTimer);
      assertEquals(Player.CLOSED, music.getState());
   }
}

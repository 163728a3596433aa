/*
 * Steps through the settings list: the frame-rate toggle, music, the controls and about pages, and
 * the language choice. Fire then leaves settings. Each toggle is checked both in the game's state
 * and in the text array of the menu's current language.
 */
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class OptionsTest {
   @Test
   public void togglesPagesAndLanguage() throws Exception {
      Phone.start();
      MainCanvas2 menu = Phone.toMainMenu();
      Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
      int[] fpsOff = menu.menu.keyboardCodesCopy.clone();
      Phone.press(Phone.RIGHT);
      assertTrue(Bimmer.getInstance().showFps);
      // Turning the option on rewrites slot 4 of keyboardCodesCopy, and turning it off restores
      // the whole array.
      assertNotEquals(fpsOff[4], menu.menu.keyboardCodesCopy[4]);
      Phone.press(Phone.LEFT);
      assertArrayEquals(fpsOff, menu.menu.keyboardCodesCopy);

      Phone.press(Phone.DOWN, Phone.RIGHT);
      assertFalse(Bimmer.getInstance().musicEnabled);
      // Music off leaves the player prefetched rather than closed, so turning music on again can
      // start it.
      assertEquals(Player.PREFETCHED, Bimmer.getInstance().player.getState());
      Phone.press(Phone.RIGHT);
      assertEquals(Player.STARTED, Bimmer.getInstance().player.getState());

      Phone.press(Phone.DOWN, Phone.FIRE);
      assertTrue(menu.inDetail);
      Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
      assertTrue(menu.inDetailSub);
      Phone.press(Phone.LEFT_SOFT);
      assertFalse(menu.inDetailSub);

      Phone.press(Phone.DOWN, Phone.RIGHT);
      assertTrue(Bimmer.texts instanceof BitmapFont);
      // menu.menu must be the same object as Bimmer.texts, so a language change shows on the menu
      // at once; save byte 9 holds 1 for BitmapFont.
      assertEquals(Bimmer.texts, menu.menu);
      assertEquals(1, new SaveStore().saveData[9]);
      // Two steps left from BitmapFont end at FontCanvas.
      Phone.press(Phone.LEFT, Phone.LEFT);
      assertTrue(Bimmer.texts instanceof FontCanvas);

      Phone.press(Phone.FIRE);
      assertFalse(menu.inSettings);
   }
}

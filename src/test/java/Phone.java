import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The game started in MicroEmulator's headless phone (memory record store), driven with the
 * phone's keys while the game's own timers repaint its screens.
 */
final class Phone {
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6;

   static void start() {
      System.setProperty("java.awt.headless", "true");
      Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Bimmer"});
   }

   static Displayable current() {
      return Display.getDisplay(Bimmer.getInstance()).getCurrent();
   }

   static void press(int... keys) throws Exception {
      for (int key : keys) {
         Displayable screen = current();
         screen.getClass().getMethod("keyPressed", int.class).invoke(screen, key);
         screen.getClass().getMethod("keyReleased", int.class).invoke(screen, key);
      }
   }

   interface Condition {
      boolean holds() throws Exception;
   }

   static void await(String what, Condition condition) throws Exception {
      long end = System.currentTimeMillis() + 30000;
      while (!condition.holds()) {
         assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
         Thread.sleep(20);
      }
   }

   static void awaitScreen(final Class<?> screen) throws Exception {
      await(screen.getName(), () -> screen.isInstance(current()));
   }

   /** First start: the first language, sound on, the intro skipped with fire. */
   static MainCanvas2 toMainMenu() throws Exception {
      press(FIRE, FIRE);
      awaitScreen(HelpCanvas.class);
      press(FIRE);
      awaitScreen(MainCanvas2.class);
      return (MainCanvas2)current();
   }

   /** Main menu, career, new game: the garage. */
   static GarageCanvas toGarage() throws Exception {
      toMainMenu();
      press(DOWN, FIRE, FIRE);
      awaitScreen(GarageCanvas.class);
      return (GarageCanvas)current();
   }

   /** The first car bought and taken to the track select. */
   static ModeCanvas toTrackSelect() throws Exception {
      toGarage();
      press(FIRE, FIRE, FIRE);
      awaitScreen(ModeCanvas.class);
      return (ModeCanvas)current();
   }

   /** Fails unless the timer was cancelled: a cancelled Timer takes no more tasks. */
   static void assertCancelled(Timer timer) {
      try {
         timer.schedule(new TimerTask() {
            public void run() {
            }
         }, 0);
      } catch (IllegalStateException cancelled) {
         return;
      }
      fail("the old screen's timer still runs");
   }

   /** Paints a screen once into a blank 176 by 220 image and hands the image back. */
   static Image paint(Displayable screen) throws Exception {
      Image image = Image.createImage(176, 220);
      Method paint = screen.getClass().getDeclaredMethod("paint", javax.microedition.lcdui.Graphics.class);
      paint.setAccessible(true);
      paint.invoke(screen, image.getGraphics());
      return image;
   }
}

/*
 * Triggers the intro screen's first command through its listener, as a soft key would, and expects
 * the MIDlet to be gone afterwards. The emulator's Displayable has no public getters for its
 * commands or its listener, so the test reaches both by reflection.
 */
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import static org.junit.Assert.assertNull;

public class IntroExitTest {
   @Test
   public void theIntrosExitCommandQuits() throws Exception {
      Phone.start();
      Phone.press(Phone.FIRE, Phone.FIRE);
      Phone.awaitScreen(HelpCanvas.class);
      Displayable intro = Phone.current();
      Method commands = Displayable.class.getDeclaredMethod("getCommands");
      Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
      commands.setAccessible(true);
      listener.setAccessible(true);
      Command exit = (Command)((Vector)commands.invoke(intro)).elementAt(0);
      ((CommandListener)listener.invoke(intro)).commandAction(exit, intro);
      assertNull(Bimmer.getInstance());
   }
}

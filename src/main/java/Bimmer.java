/*
 * Runs as the MIDlet that switches the game between its screens and owns the background music
 * player. Every show method cancels the one shared Timer, puts a canvas on the Display and
 * schedules a task that repaints that canvas every 40 ms. Most show methods also drop screens they
 * no longer need and run the garbage collector before building the next canvas. The static block
 * builds SaveStore and the first Timer before the constructor reads saved setting 9 to pick the
 * text renderer. startSoundtrack prepares a looping MIDI player, and startMusic and stopMusic then
 * start and stop it.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class Bimmer
  extends MIDlet
{
  /**
   * Set by the constructor and cleared by exitGame, so getInstance returns null after exit.
   */
  static Bimmer instance;
  static MainCanvas2 mainMenuScreen;
  static MainCanvas titleScreen;
  static GarageCanvas garageScreen;
  static LoadingCanvas loadingScreen;
  static HelpCanvas introScreen;
  /**
   * Chosen once in the constructor from saveData[9]; shared by all screens through this static
   * field.
   */
  static BaseCanvas texts;
  static RaceCanvas raceScreen;
  static ModeCanvas trackSelectScreen;
  /**
   * A cancelled Timer cannot schedule more tasks, so every screen switch cancels this one and
   * replaces it with a new Timer.
   */
  static Timer timer;
  public String carModel = "M6";
  boolean policeCar = false;
  public VolumeControl volumeControl;
  public Player player;
  public int track = 3;
  public int loadingProgress;
  public boolean raceLoaded;
  public boolean showFps;
  public boolean musicPlaying = true;
  public boolean noPrize;
  public boolean musicEnabled = true;
  public boolean reversed;
  public boolean quickRace;

  public Bimmer()
  {
    instance = this;
    // The static block has already created SaveStore, so saveData is readable here. Values 0 to 3
    // each pick one renderer; any other value leaves texts unset.
    if (SaveStore.getInstance().saveData[9] == 0) {
      texts = new EasyCanvas();
    }
    if (SaveStore.getInstance().saveData[9] == 1) {
      texts = new BitmapFont();
    }
    if (SaveStore.getInstance().saveData[9] == 2) {
      texts = new LabelRenderer();
    }
    if (SaveStore.getInstance().saveData[9] == 3) {
      texts = new FontCanvas();
    }
  }

  public static Bimmer getInstance()
  {
    return instance;
  }

  /**
   * Unlike the other screen switches, this one shows the new canvas before cancelling the old
   * timer and drops no screens. startSoundtrack only prepares the player; playback begins with
   * startMusic.
   */
  public final void showTitleScreen() {
    titleScreen = new MainCanvas();
    Display.getDisplay(this).setCurrent(titleScreen);
    timer.cancel();
    timer = new Timer();
    timer.schedule(new TimerTask() {
      public final void run() {
        titleScreen.repaint();
      }
    }, 0L, 40L);
    startSoundtrack();
  }

  public final void showGarage()
  {
    // The timer is cancelled first so its task stops repainting a screen whose reference is about
    // to be set to null.
    timer.cancel();
    trackSelectScreen = null;
    mainMenuScreen = null;
    introScreen = null;
    raceScreen = null;
    // Runs after the old screens are released and before the new canvas is allocated, so their
    // memory can be reclaimed first.
    System.gc();
    garageScreen = new GarageCanvas();
    Display.getDisplay(this).setCurrent(garageScreen);
    timer = new Timer();
    timer.schedule(new TimerTask() {
      public final void run() {
        garageScreen.repaint();
      }
    }, 0L, 40L);
  }

  public final void showTrackSelect()
  {
    timer.cancel();
    garageScreen = null;
    raceScreen = null;
    System.gc();
    trackSelectScreen = new ModeCanvas();
    Display.getDisplay(this).setCurrent(trackSelectScreen);
    timer = new Timer();
    timer.schedule(new TimerTask() {
      public final void run() {
        trackSelectScreen.repaint();
      }
    }, 0L, 40L);
  }

  /**
   * Builds no canvas; it shows whatever introScreen currently refers to.
   */
  public final void showIntro()
  {
    timer.cancel();
    Display.getDisplay(this).setCurrent(introScreen);
    timer = new Timer();
    timer.schedule(new TimerTask() {
      public final void run() {
        introScreen.repaint();
      }
    }, 0L, 40L);
  }

  /**
   * Any exception, including one from a player that was never created, is printed and ignored.
   */
  public final void stopMusic()
  {
    try {
      this.player.stop();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void startMusic()
  {
    try {
      this.player.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void showLoading()
  {
    // musicPlaying is cleared before stopping, so a second call skips the stop. With music
    // disabled the player is left as it is.
    if ((this.musicPlaying) && (this.musicEnabled)) {
      this.musicPlaying = false;
      stopMusic();
    }
    timer.cancel();
    mainMenuScreen = null;
    trackSelectScreen = null;
    garageScreen = null;
    raceScreen = null;
    System.gc();
    loadingScreen = new LoadingCanvas();
    Display.getDisplay(this).setCurrent(loadingScreen);
    timer = new Timer();
    timer.schedule(new TimerTask() {
      public final void run() {
        loadingScreen.repaint();
      }
    }, 0L, 40L);
  }

  /**
   * Shows the raceScreen already stored in the static field rather than building one. It also
   * clears raceLoaded and resets loadingProgress to 0 for the next load.
   */
  public final void showRace() {
    this.raceLoaded = false;
    timer.cancel();
    loadingScreen = null;
    Display.getDisplay(this).setCurrent(raceScreen);
    timer = new Timer();
    timer.schedule(new TimerTask() {
      public final void run() {
        raceScreen.repaint();
      }
    }, 0L, 40L);
    this.loadingProgress = 0;
  }

  public final void showMainMenu()
  {
    timer.cancel();
    introScreen = null;
    garageScreen = null;
    raceScreen = null;
    System.gc();
    mainMenuScreen = new MainCanvas2();
    Display.getDisplay(this).setCurrent(mainMenuScreen);
    timer = new Timer();
    timer.schedule(new TimerTask() {
      public final void run() {
        mainMenuScreen.repaint();
      }
    }, 0L, 40L);
  }

  /**
   * Closes any earlier player first, so repeated calls do not leave several players holding audio
   * resources.
   */
  final void startSoundtrack()
  {
    try {
      if (this.player != null) {
        this.player.close();
      }
      this.player = Manager.createPlayer(getClass().getResourceAsStream("/soundtrack.mid"), "audio/midi");
      this.player.realize();
      // Controls are fetched after realize(). The volume level is on a 0 to 100 scale, so 50 is
      // half volume.
      this.volumeControl = ((VolumeControl)this.player.getControl("VolumeControl"));
      if (this.volumeControl != null) {
        this.volumeControl.setLevel(50);
      }
      this.player.prefetch();
      // A loop count of -1 makes the player repeat the track without end once started. Media and
      // I/O failures end this method without any message.
      this.player.setLoopCount(-1);
    } catch (MediaException e) {
    } catch (IOException e) {
    }
  }

  // reads a resource to its end, whatever available() said, and closes it
  static byte[] readResource(InputStream stream) throws IOException
  {
    // Copies in 1024-byte chunks until read returns -1. The finally block closes the stream even
    // when a read throws.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] chunk = new byte[1024];
    try {
      for (int count; (count = stream.read(chunk)) != -1;) {
        bytes.write(chunk, 0, count);
      }
    } finally {
      stream.close();
    }
    return bytes.toByteArray();
  }

  public final void startApp() {
    showTitleScreen();
  }

  public final void pauseApp()
  {
  }

  public final void destroyApp(boolean unconditional)
  {
  }

  /**
   * The canvas is released before notifyDestroyed. instance is cleared last because it is needed
   * for that call.
   */
  public static void exitGame()
  {
    raceScreen = null;
    System.gc();
    instance.notifyDestroyed();
    instance = null;
  }

  /**
   * Runs when the class loads, before the constructor and startApp. This ensures SaveStore exists
   * for the constructor and a timer exists for the first cancel in showTitleScreen.
   */
  static
  {
    new SaveStore();
    timer = new Timer();
  }
}

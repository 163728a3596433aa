/**
 * Builds the race canvas on a separate thread, then marks it loaded.
 */
final class LoadingTimer extends Thread {
   LoadingTimer(long delay) {
      Runtime.getRuntime();
   }

   public final void run() {
      Bimmer.raceScreen = new RaceCanvas();
      Bimmer.getInstance().raceLoaded = true;
   }
}

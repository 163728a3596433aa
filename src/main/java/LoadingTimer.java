final class LoadingTimer extends Thread {
   LoadingTimer(long delay) {
      Runtime.getRuntime();
   }

   public final void run() {
      Bimmer.creditsScreen = new RaceCanvas();
      Bimmer.getInstance().raceLoaded = true;
   }
}

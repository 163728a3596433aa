// Stand-in for the phone's JSR-184 (M3G) 3D renderer, which no package serves: it keeps what it is given.
package javax.microedition.m3g;

public class Light extends Node {
   int color;
   float intensity;
   int mode;

   public void setColor(int color) {
      this.color = color;
   }

   public void setIntensity(float intensity) {
      this.intensity = intensity;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }
}

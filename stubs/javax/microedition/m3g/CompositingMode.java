// Stand-in for the phone's JSR-184 (M3G) 3D renderer, which no package serves: it keeps what it is given.
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
   int blending;

   public void setBlending(int mode) {
      blending = mode;
   }
}

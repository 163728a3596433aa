// Stand-in for the phone's JSR-184 (M3G) 3D renderer, which no package serves: it keeps what it is given.
package javax.microedition.m3g;

public class PolygonMode extends Object3D {
   boolean perspectiveCorrection;

   public void setPerspectiveCorrectionEnable(boolean enable) {
      perspectiveCorrection = enable;
   }
}

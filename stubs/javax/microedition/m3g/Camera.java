// Stand-in for the phone's JSR-184 (M3G) 3D renderer, which no package serves: it keeps what it is given.
package javax.microedition.m3g;

public class Camera extends Node {
   float[] perspective = new float[4];

   public void setPerspective(float fovy, float aspectRatio, float near, float far) {
      perspective = new float[] {fovy, aspectRatio, near, far};
   }

   public int getProjection(float[] params) {
      System.arraycopy(perspective, 0, params, 0, 4);
      return 48;
   }
}

// Stand-in for the phone's JSR-184 (M3G) 3D renderer, which no package serves: it keeps what it is given.
package javax.microedition.m3g;

public class World extends Group {
   Camera activeCamera;
   Background background;

   public void setActiveCamera(Camera camera) {
      activeCamera = camera;
   }

   public Camera getActiveCamera() {
      return activeCamera;
   }

   public void setBackground(Background background) {
      this.background = background;
   }
}

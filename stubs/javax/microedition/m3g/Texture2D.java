// Stand-in for the phone's JSR-184 (M3G) 3D renderer, which no package serves: it keeps what it is given.
package javax.microedition.m3g;

public class Texture2D extends Object3D {
   Image2D image;

   public Texture2D(Image2D image) {
      this.image = image;
   }
}

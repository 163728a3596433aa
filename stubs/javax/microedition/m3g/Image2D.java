// Stand-in for the phone's JSR-184 (M3G) 3D renderer, which no package serves: it keeps what it is given.
package javax.microedition.m3g;

public class Image2D extends Object3D {
   int format;
   Object image;

   public Image2D(int format, Object image) {
      this.format = format;
      this.image = image;
   }
}

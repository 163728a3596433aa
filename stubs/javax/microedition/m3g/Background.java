// Stand-in for the phone's JSR-184 (M3G) 3D renderer, which no package serves: it keeps what it is given.
package javax.microedition.m3g;

public class Background extends Object3D {
   int color;
   Image2D image;
   int[] crop = new int[4];

   public void setColor(int color) {
      this.color = color;
   }

   public void setImage(Image2D image) {
      this.image = image;
   }

   public void setCrop(int x, int y, int width, int height) {
      crop = new int[] {x, y, width, height};
   }
}

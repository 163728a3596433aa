// Stand-in for the phone's JSR-184 (M3G) 3D renderer, which no package serves: it keeps what it is given.
package javax.microedition.m3g;

public class Appearance extends Object3D {
   Texture2D[] textures = new Texture2D[1];
   PolygonMode polygonMode = new PolygonMode();
   CompositingMode compositingMode;

   public void setTexture(int index, Texture2D texture) {
      textures[index] = texture;
   }

   public PolygonMode getPolygonMode() {
      return polygonMode;
   }

   public void setCompositingMode(CompositingMode compositingMode) {
      this.compositingMode = compositingMode;
   }
}

// Stand-in for the phone's JSR-184 (M3G) 3D renderer, which no package serves: it keeps what it is given.
// The scenes (.m3g) are not shipped: every name loads a World holding one Mesh with user ID 12.
package javax.microedition.m3g;

public class Loader {
   public static Object3D[] load(String name) {
      Mesh mesh = new Mesh();
      mesh.userID = 12;
      World world = new World();
      world.addChild(mesh);
      return new Object3D[] {world};
   }
}

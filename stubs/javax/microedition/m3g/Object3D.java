// Stand-in for the phone's JSR-184 (M3G) 3D renderer, which no package serves: it keeps what it is given.
package javax.microedition.m3g;

public class Object3D {
   int userID;

   public Object3D find(int userID) {
      return this.userID == userID ? this : null;
   }
}

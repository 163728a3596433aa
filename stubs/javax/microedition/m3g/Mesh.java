// Stand-in for the phone's JSR-184 (M3G) 3D renderer, which no package serves: it keeps what it is given.
package javax.microedition.m3g;

public class Mesh extends Node {
   Appearance[] appearances = {new Appearance()};

   public Appearance getAppearance(int index) {
      return appearances[index];
   }

   public void setAppearance(int index, Appearance appearance) {
      appearances[index] = appearance;
   }
}

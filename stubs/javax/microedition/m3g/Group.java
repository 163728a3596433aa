// Stand-in for the phone's JSR-184 (M3G) 3D renderer, which no package serves: it keeps what it is given.
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
   Vector children = new Vector();

   public void addChild(Node child) {
      children.addElement(child);
   }

   public void removeChild(Node child) {
      children.removeElement(child);
   }

   public Object3D find(int userID) {
      Object3D found = super.find(userID);
      for (int i = 0; found == null && i < children.size(); i++) {
         found = ((Node)children.elementAt(i)).find(userID);
      }
      return found;
   }
}

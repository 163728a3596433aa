// Stand-in for the phone's JSR-184 (M3G) 3D renderer, which no package serves: it keeps what it is given.
// It draws no geometry: render fills the viewport with the World's Background colour.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
   private static final Graphics3D INSTANCE = new Graphics3D();
   Graphics target;
   int[] viewport = new int[4];

   public static Graphics3D getInstance() {
      return INSTANCE;
   }

   public void bindTarget(Object target) {
      this.target = (Graphics)target;
   }

   public void setViewport(int x, int y, int width, int height) {
      viewport = new int[] {x, y, width, height};
   }

   public void render(World world) {
      target.setColor(world.background == null ? 0 : world.background.color);
      target.fillRect(viewport[0], viewport[1], viewport[2], viewport[3]);
   }

   public void releaseTarget() {
      target = null;
   }
}

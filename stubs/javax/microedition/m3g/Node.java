// Stand-in for the phone's JSR-184 (M3G) 3D renderer, which no package serves: it keeps what it is given.
package javax.microedition.m3g;

/**
 * Keeps a node's translation, quaternion orientation, scale, matrix and render flag without
 * drawing; unlike M3G, a zero rotation axis with nonzero angle is ignored instead of throwing, and
 * setTransform(null) throws instead of resetting to identity.
 */
public class Node extends Object3D {
   float[] translation = new float[3];
   // orientation as a unit quaternion (w, x, y, z)
   float[] orientation = {1.0F, 0.0F, 0.0F, 0.0F};
   float[] scale = {1.0F, 1.0F, 1.0F};
   Transform transform = new Transform();
   boolean renderingEnabled = true;

   public void setTranslation(float x, float y, float z) {
      translation[0] = x;
      translation[1] = y;
      translation[2] = z;
   }

   public void translate(float x, float y, float z) {
      setTranslation(translation[0] + x, translation[1] + y, translation[2] + z);
   }

   public void getTranslation(float[] xyz) {
      System.arraycopy(translation, 0, xyz, 0, 3);
   }

   public void setScale(float x, float y, float z) {
      scale[0] = x;
      scale[1] = y;
      scale[2] = z;
   }

   public void setOrientation(float angle, float ax, float ay, float az) {
      orientation = new float[] {1.0F, 0.0F, 0.0F, 0.0F};
      postRotate(angle, ax, ay, az);
   }

   public void postRotate(float angle, float ax, float ay, float az) {
      float length = (float)Math.sqrt(ax * ax + ay * ay + az * az);
      if (length == 0.0F) {
         return;
      }
      double half = Math.toRadians(angle) / 2;
      float s = (float)Math.sin(half) / length;
      float w = (float)Math.cos(half);
      float x = ax * s, y = ay * s, z = az * s;
      float[] q = orientation;
      orientation = new float[] {
         q[0] * w - q[1] * x - q[2] * y - q[3] * z,
         q[0] * x + q[1] * w + q[2] * z - q[3] * y,
         q[0] * y - q[1] * z + q[2] * w + q[3] * x,
         q[0] * z + q[1] * y - q[2] * x + q[3] * w};
   }

   public void getOrientation(float[] angleAxis) {
      float w = Math.max(-1.0F, Math.min(1.0F, orientation[0]));
      float s = (float)Math.sqrt(1.0F - w * w);
      angleAxis[0] = (float)Math.toDegrees(2 * Math.acos(w));
      for (int i = 1; i < 4; i++) {
         angleAxis[i] = s == 0.0F ? 0.0F : orientation[i] / s;
      }
   }

   public void setTransform(Transform transform) {
      this.transform.set(transform.matrix);
   }

   public void getTransform(Transform transform) {
      transform.set(this.transform.matrix);
   }

   public void setRenderingEnable(boolean enable) {
      renderingEnabled = enable;
   }
}

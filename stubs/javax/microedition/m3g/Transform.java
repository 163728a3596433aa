// Stand-in for the phone's JSR-184 (M3G) 3D renderer, which no package serves: it keeps what it is given.
package javax.microedition.m3g;

public class Transform {
   // 4x4 matrix, row by row
   float[] matrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

   public void set(float[] matrix) {
      System.arraycopy(matrix, 0, this.matrix, 0, 16);
   }

   public void postMultiply(Transform transform) {
      float[] product = new float[16];
      for (int row = 0; row < 4; row++) {
         for (int column = 0; column < 4; column++) {
            for (int k = 0; k < 4; k++) {
               product[row * 4 + column] += matrix[row * 4 + k] * transform.matrix[k * 4 + column];
            }
         }
      }
      matrix = product;
   }
}

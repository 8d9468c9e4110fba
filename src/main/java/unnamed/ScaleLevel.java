/*
 * Three scale levels, declared with factors of one half, one and one and a half.
 */
package unnamed;

public enum ScaleLevel {
   LOW(0.5F),
   NORMAL(1.0F),
   HIGH(1.5F);

   private ScaleLevel(float scale) {
   }
}

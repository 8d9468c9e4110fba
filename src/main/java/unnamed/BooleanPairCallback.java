/*
 * Callback interface that receives a result as two boolean values.
 */
package unnamed;

public interface BooleanPairCallback {
    void onResult(boolean a, boolean b);
}

/*
 * Callback interface that applies an action to two String arguments.
 */
package unnamed;

public interface TwoStringCallback {
    void apply(String a, String b);
}

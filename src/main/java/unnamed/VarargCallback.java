/*
 * A callback that receives any number of arguments of any type.
 */
package unnamed;

public interface VarargCallback {
    void callback(Object... args);
}

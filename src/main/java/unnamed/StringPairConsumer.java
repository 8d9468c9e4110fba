/*
 * A callback that receives two strings in a single call.
 */
package unnamed;

public interface StringPairConsumer {
    void accept(String p1, String p2);
}

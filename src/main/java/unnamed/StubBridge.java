/*
 * Static methods that accept an id and do nothing.
 */
package unnamed;

/**
 * 桩实现工具类
 */
public class StubBridge {
    public static void ignoreCode(int id) {
    }

    public static void ignoreAction(int id) {
    }
}

/*
 * Lets callers check whether a class is handled before asking for its layout info.
 */
package unnamed;

public interface MessageInfoProvider {
    boolean isSupported(Class<?> clazz);

    MessageLayoutInfo getMessageInfo(Class<?> clazz);
}

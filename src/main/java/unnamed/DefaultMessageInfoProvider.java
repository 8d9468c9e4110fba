/*
 * Shared singleton that supplies layout info for any LiteMessage subclass by asking that class's
 * default instance to build it. isSupported and getMessageInfo use the same assignability test, so
 * callers can check first. Unsupported classes get an IllegalArgumentException, and any failure
 * while building is wrapped in a RuntimeException naming the class.
 */
package unnamed;

public class DefaultMessageInfoProvider implements MessageInfoProvider {
    public static final DefaultMessageInfoProvider INSTANCE = new DefaultMessageInfoProvider();

    public static DefaultMessageInfoProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isSupported(Class<?> clazz) {
        return LiteMessage.class.isAssignableFrom(clazz);
    }

    @Override
    public MessageLayoutInfo getMessageInfo(Class<?> clazz) {
        if (!LiteMessage.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("Unsupported message type: " + clazz.getName());
        } else {
            try {
                LiteMessage defaultInstance = (LiteMessage) LiteMessage.defaultInstanceOf(clazz.asSubclass(LiteMessage.class));
                return (MessageLayoutInfo) defaultInstance.buildMessageInfo();
            } catch (Exception e) {
                throw new RuntimeException("Unable to get message info for " + clazz.getName(), e);
            }
        }
    }
}

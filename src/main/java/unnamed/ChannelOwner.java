package unnamed;

/**
 * Contract for a channel holder: state, close, listeners, options and buffer-queue callback.
 */
public interface ChannelOwner {
    ChannelState getState();
    boolean isOpen();
    void close();
    void addListener(ChannelListener channelListener);
    void setOptions(ChannelOptions channelOptions);
    void setCallback(ByteBufferQueue byteBufferQueue);
}

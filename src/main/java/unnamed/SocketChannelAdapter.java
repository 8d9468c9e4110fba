/*
 * Wraps a SocketChannel as a BaseChannel. It forwards reads, writes and connection checks directly
 * to that channel.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * 原始的channel适配器
 */
public class SocketChannelAdapter extends BaseChannel {
    public SocketChannel channel;

    public SocketChannelAdapter(SocketChannel socketChannel) throws IOException {
        super(socketChannel);
        this.channel = socketChannel;
    }

    @Override
    public void shutdownOutput2() {
        // Any exception from half-closing the output is swallowed, so this call never throws.
        try {
            channel.socket().shutdownOutput();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public int write(ByteBuffer[] byteBuffers) throws IOException {
        // The long byte count is narrowed to int.
        return (int) channel.write(byteBuffers);
    }

    @Override
    public boolean isConnected() {
        return channel.isConnected();
    }

    @Override
    public int read(ByteBuffer byteBuffer) throws IOException {
        // Returns -1 at end of stream, as SocketChannel does.
        return channel.read(byteBuffer);
    }

    @Override
    public long read(ByteBuffer[] byteBuffers) throws IOException {
        return channel.read(byteBuffers);
    }

    @Override
    public long read(ByteBuffer[] byteBuffers, int offset, int length) throws IOException {
        return channel.read(byteBuffers, offset, length);
    }
}

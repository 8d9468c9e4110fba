/*
 * Stream filter that inflates the compressed chunks it receives and forwards the decompressed
 * bytes. process drains the incoming queue into one Inflater, fills output buffers, and then emits
 * them all at once. Any exception goes to onError, which ends the inflater.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.zip.Inflater;

public class InflateDecoder extends ByteStreamFilter {

    public Inflater inflater;
    public ByteBufferQueue output = new ByteBufferQueue();

    public InflateDecoder() {
        this(new Inflater());
    }

    public InflateDecoder(Inflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public void process(StreamContext context, ByteBufferQueue data) {
        try {
            // The first output buffer is twice the compressed input size.
            ByteBuffer buffer = ByteBufferQueue.obtain(data.totalSize() * 2);
            while (data.size() > 0) {
                ByteBuffer b = data.poll();
                if (b.hasRemaining()) {
                    inflater.setInput(b.array(), b.arrayOffset() + b.position(), b.remaining());

                    // Keep inflating while the inflater still holds unread input and is not
                    // finished, so one input chunk can fill several output buffers.
                    do {
                        int len = inflater.inflate(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
                        ((Buffer) buffer).position(buffer.position() + len);
                        if (!buffer.hasRemaining()) {
                            // output buffer is full: hand it on and continue in a larger one
                            ((Buffer) buffer).flip();
                            output.add(buffer);
                            // Each replacement buffer doubles the capacity of the one just filled.
                            // Example: 100 input bytes give a 200-byte buffer, then 400, then 800.
                            buffer = ByteBufferQueue.obtain(buffer.capacity() * 2);
                        }
                    } while (!inflater.needsInput() && !inflater.finished());

                }

                // Each input buffer goes back to the pool once its bytes have been handed to the
                // inflater, even when it was empty.
                ByteBufferQueue.recycle(b);
            }
            ((Buffer) buffer).flip();
            output.add(buffer);
            DataEmitterUtils.emitAllData(this, output);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Exception e) {
        inflater.end();
        // The error is wrapped in LocationException only when there is a cause and the inflater
        // still holds unread input; otherwise it is passed on unchanged.
        super.onError(e != null && inflater.getRemaining() > 0
                ? new LocationException("data still remaining in inflater", e) : e);
    }
}

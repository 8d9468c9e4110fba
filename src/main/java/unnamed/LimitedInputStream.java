package unnamed;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} that, after {@link #mark(int)}, returns at most {@code readlimit} bytes
 * {@linkplain #read() read} or {@linkplain #skip(long) skipped} from the wrapped
 * {@code InputStream} before returning -1. {@link #reset()} removes the limit.
 */
public class LimitedInputStream extends FilterInputStream {

    /**
     * Integer.MIN_VALUE means no limit; any other value counts the bytes left since mark.
     */
    public int limit = Integer.MIN_VALUE;

    /**
     * @param in {@link InputStream} to wrap with a limiter.
     */
    public LimitedInputStream(@NonNull InputStream in) {
        super(in);
    }

    @Override
    public int available() throws IOException {
        if (limit == Integer.MIN_VALUE) {
            return super.available();
        }
        return Math.min(limit, super.available());
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        limit = readlimit;
    }

    /**
     * Clamps {@code numBytesAttempted} to the remaining {@code limit}; returns -1 when no bytes
     * remain.
     */
    public final long clampToLimit(long numBytesAttempted) {
        // -1 means the limit is used up; read maps it to end of stream and skip to zero bytes
        // skipped.
        if (limit == 0) {
            return -1;
        }

        // For example, limit 10 and a request for 4096 bytes returns 10.
        if (limit != Integer.MIN_VALUE && numBytesAttempted > limit) {
            numBytesAttempted = limit;
        }

        return numBytesAttempted;
    }

    public final void consumeBytes(long numBytes) {
        // A -1 from the wrapped stream means end of stream; subtracting it would raise the
        // remaining limit.
        if (limit != Integer.MIN_VALUE && numBytes != -1) {
            limit -= numBytes;
        }
    }

    @Override
    public int read() throws IOException {
        long toRead = clampToLimit(1);
        if (toRead == -1) {
            return -1;
        }
        int value = super.read();
        consumeBytes(1);
        return value;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        limit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        byteCount = clampToLimit(byteCount);
        if (byteCount == -1) {
            return 0;
        }
        long skipped = super.skip(byteCount);
        consumeBytes(skipped);
        return skipped;
    }

    @Override
    public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
        // The cast cannot overflow, because the result is byteCount, a smaller limit, or -1.
        int clampedByteCount = (int) clampToLimit(byteCount);
        if (clampedByteCount == -1) {
            return -1;
        }
        int numBytes = super.read(buffer, byteOffset, clampedByteCount);
        consumeBytes(numBytes);
        return numBytes;
    }
}

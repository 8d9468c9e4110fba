/*
 * Collects bytes bound for a wrapped OutputStream in a byte array borrowed from an ArrayPool, and
 * passes them on whenever the array fills or flush is called. A write that is at least as long as
 * the buffer goes straight to the wrapped stream if nothing is pending. close flushes, closes the
 * wrapped stream and then returns the array to the pool, so the instance must not be written to
 * afterwards.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.io.OutputStream;

public final class PooledBufferOutputStream extends OutputStream {
  @NonNull
  public final OutputStream out;
  public ArrayPool arrayPool;
  public byte[] buffer;
  public int count;

  public PooledBufferOutputStream(
      @NonNull OutputStream out, @NonNull ArrayPool arrayPool) {
    this(out, arrayPool, 65536);
  }

  @VisibleForTesting
  public PooledBufferOutputStream(
      @NonNull OutputStream out, ArrayPool arrayPool, int bufferSize) {
    this.out = out;
    this.arrayPool = arrayPool;
    buffer = arrayPool.get(bufferSize, byte[].class);
  }

  @Override
  public void write(@NonNull byte[] b) throws IOException {
    write(b, 0, b.length);
  }

  @Override
  public void write(@NonNull byte[] b, int offset, int length) throws IOException {
    int byteIndex = 0;
    do {
      int bytesToRead = length - byteIndex;
      int currentOffset = offset + byteIndex;
      // Bypassing the buffer only when count is 0 keeps the byte order intact. For example, a
      // 70000-byte write into an empty 65536 buffer goes straight out.
      if (count == 0 && bytesToRead >= buffer.length) {
        out.write(b, currentOffset, bytesToRead);
        return;
      } else {
        // This fills only the free space. For example, with count 60000 and 10000 new bytes, it
        // copies 5536 and flushes, then the next pass copies the other 4464.
        int bytesToWrite = Math.min(bytesToRead, buffer.length - count);
        System.arraycopy(b, currentOffset, buffer, count, bytesToWrite);
        count += bytesToWrite;
        byteIndex += bytesToWrite;
        flushIfFull();
      }
    } while (byteIndex < length);
  }

  @Override
  public void write(int oneByte) throws IOException {
    // The buffer never stays full, because flushIfFull runs after each add, so this index is
    // always in range.
    buffer[count++] = (byte) oneByte;
    flushIfFull();
  }

  @Override
  public void flush() throws IOException {
    flushBuffer();
    out.flush();
  }

  @Override
  public void close() throws IOException {
    try {
      flush();
    } finally {
      out.close();
    }
    // This runs only if flush and close both succeed. If either throws, the array is not returned
    // to the pool.
    release();
  }

  public final void flushIfFull() throws IOException {
    if (count == buffer.length) {
      flushBuffer();
    }
  }

  public final void flushBuffer() throws IOException {
    if (count > 0) {
      out.write(buffer, 0 /*offset*/, count);
      count = 0;
    }
  }

  public final void release() {
    if (buffer != null) {
      arrayPool.put(buffer);
      buffer = null;
    }
  }
}

/*
 * Throws InterruptedIOException when the thread is interrupted or a set deadline has passed;
 * Thread.interrupted clears the interrupt flag as it checks.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;

public class Timeout {
  public boolean hasDeadline;
  public long deadlineNanos;

  public void throwIfExpired() throws IOException {
    if (Thread.interrupted()) {
      throw new InterruptedIOException("thread interrupted");
    }
    if (hasDeadline && deadlineNanos - System.nanoTime() <= 0) {
      throw new InterruptedIOException("deadline reached");
    }
  }
}

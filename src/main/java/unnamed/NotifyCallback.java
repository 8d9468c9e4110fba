/*
 * Single callback used to signal that something has changed.
 */
package unnamed;

public interface NotifyCallback {
   void notifyChanged();
}

/*
 * A single method taking the splash's end code, so a lambda can implement it.
 */
package unnamed;

/** Told when the splash is over and the app goes on: 0 ended, 1 clicked through, 2 skipped. */
public interface AdCallback {
    void onStart(int code);
}

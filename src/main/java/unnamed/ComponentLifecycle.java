/*
 * Three lifecycle callbacks an implementing component receives: start, stop and destroy.
 */
package unnamed;

public interface ComponentLifecycle {
    void onStart();

    void onStop();

    void onDestroy();
}

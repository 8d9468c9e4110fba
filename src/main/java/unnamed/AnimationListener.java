/*
 * Callback contract with one method per animation lifecycle event.
 */
package unnamed;

/**
 * Listener for animation events.
 */
public interface AnimationListener {
    void onAnimationStart();

    void onAnimationPause();

    void onAnimationEnd();

    void onAnimationResume();

    void onAnimationCancel();
}

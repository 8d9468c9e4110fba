package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Supplies the animations used when views are shown and removed.
 */
public interface AnimationFactory {

    Animation createEnterAnimation(ViewGroup root_view, View last_view);

    Animation createExitAnimation(ViewGroup root_view, View last_view);

    Animation createPopEnterAnimation(ViewGroup root_view, View last_view);

    /**
     * Pop animations receive the view being removed; the others receive the last view.
     */
    Animation createPopExitAnimation(ViewGroup root_view, View pop_view);
}

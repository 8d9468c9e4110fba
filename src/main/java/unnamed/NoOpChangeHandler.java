/*
 * Every create method returns null, whatever root view and last view it is given. This holds for
 * push and pop alike, entering and exiting, so no Animation object is ever built.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * No animations: views change at once.
 */
public class NoOpChangeHandler implements AnimationFactory {
    @Override
    public Animation createEnterAnimation(ViewGroup rootView, View lastView) {
        return null;
    }

    @Override
    public Animation createExitAnimation(ViewGroup rootView, View lastView) {
        return null;
    }

    @Override
    public Animation createPopEnterAnimation(ViewGroup rootView, View lastView) {
        return null;
    }

    @Override
    public Animation createPopExitAnimation(ViewGroup rootView, View popView) {
        return null;
    }
}

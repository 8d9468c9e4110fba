/*
 * Every add or remove checks the view's parent first, so repeated retain or release calls do
 * nothing. Transitions never wait for their animations: finish runs synchronously inside run,
 * between the callback's onStarted and onClosed. Animations come from the change handler; without
 * one, views appear and disappear with no animation.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Puts ControllerRouter's controller views in a container: a new entry is created and its view
 * added on top; a stopped entry's view stays; a destroyed one's is removed. A push or pop starts its
 * change handler's animations on the views and completes at once.
 */
public class TransitionRunner {
    private final ViewGroup container;

    public TransitionRunner(ViewGroup container) {
        this.container = container;
    }

    /** Creates the transaction's new entry and adds its view; false when the controller can't be made. */
    public boolean canApply(ControllerTransaction transaction) {
        // Creating the entry comes first, so a controller that fails to be created leaves the
        // container untouched.
        if (!transaction.entry.create(transaction)) {
            return false;
        }
        View view = transaction.entry.createView(container);
        // An entry that gives no view still counts as applied.
        if (view != null) {
            // addView without an index puts the view last, where it is drawn above its siblings.
            container.addView(view);
        }
        return true;
    }

    public void retainView(View view) {
        // Only a view with no parent is added, because adding a view that already has a parent
        // throws; a view held elsewhere stays where it is.
        if (view != null && view.getParent() == null) {
            container.addView(view);
        }
    }

    public void releaseView(View view) {
        // Removes only from this container; a view held by any other parent is left alone.
        if (view != null && view.getParent() == container) {
            container.removeView(view);
        }
    }

    public void removeContainer(View placeholder) {
        // Detaches the placeholder from whatever ViewGroup holds it, which need not be this
        // runner's container.
        if (placeholder != null && placeholder.getParent() instanceof ViewGroup) {
            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
        }
    }

    public void startPush(PushTransition transition) {
        // Only the first outgoing view is given to the enter animation. For example, with from
        // views [A, B] and to views [C, D], both C and D get animations built against A.
        View last = transition.fromViews == null || transition.fromViews.isEmpty() ? null : transition.fromViews.get(0);
        for (View view : transition.toViews) {
            animate(view, transition.changeHandler == null ? null : transition.changeHandler.createEnterAnimation(container, last));
        }
        run(transition.startCallback, transition.finish);
    }

    public void startPop(PopTransition transition) {
        for (View view : transition.fromViews) {
            // Each leaving view gets its own exit animation, built for that view.
            animate(view, transition.changeHandler == null ? null : transition.changeHandler.createPopExitAnimation(container, view));
        }
        run(transition.startCallback, transition.finish);
    }

    private static void animate(View view, android.view.animation.Animation animation) {
        if (view != null && animation != null) {
            // startAnimation plays when the view is next drawn; a view with no animation simply
            // appears or stays.
            view.startAnimation(animation);
        }
    }

    private static void run(StartCallback callback, Runnable finish) {
        if (callback != null) {
            callback.onStarted();
        }
        // finish runs on the calling thread right after onStarted, and onClosed comes only after
        // finish returns.
        finish.run();
        if (callback != null) {
            callback.onClosed();
        }
    }

    /**
     * Data for startPush. fromViews may be null or empty, but toViews and finish must not be null,
     * since both are used without a check.
     */
    public static class PushTransition {
        final StartCallback startCallback;
        final AnimationFactory changeHandler;
        final ArrayList<View> fromViews;
        final ArrayList<View> toViews;
        final Runnable finish;

        public PushTransition(StartCallback startCallback, AnimationFactory changeHandler, ArrayList<View> fromViews, ArrayList<View> toViews, Runnable finish) {
            this.startCallback = startCallback;
            this.changeHandler = changeHandler;
            this.fromViews = fromViews;
            this.toViews = toViews;
            this.finish = finish;
        }
    }

    /**
     * Data for startPop. fromViews and finish must not be null, and entries is carried along for
     * the caller.
     */
    public static class PopTransition {
        final StartCallback startCallback;
        final AnimationFactory changeHandler;
        final ArrayList<EntryLifecycle> entries;
        final ArrayList<View> fromViews;
        final Runnable finish;

        public PopTransition(StartCallback startCallback, AnimationFactory changeHandler, ArrayList<EntryLifecycle> entries, ArrayList<View> fromViews, Runnable finish) {
            this.startCallback = startCallback;
            this.changeHandler = changeHandler;
            this.entries = entries;
            this.fromViews = fromViews;
            this.finish = finish;
        }
    }
}

/*
 * init stores the arguments, context, inflater and host data that inflateView and the lifecycle
 * hooks read, so it must run before them. Every hook except inflateView does nothing by default,
 * and subclasses override only the ones they need.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen on ControllerRouter's back stack: made from its class, given its arguments, then told
 * its lifecycle; dispatchRequest hands it the result of the controller it opened.
 */
public abstract class Controller {
    protected Object arguments;
    protected Context context;
    protected LayoutInflater inflater;
    protected Object hostData;

    /**
     * The four fields are overwritten on every call, so a second init replaces all of them.
     */
    public void init(Object arguments, Context context, LayoutInflater inflater, Object hostData) {
        this.arguments = arguments;
        this.context = context;
        this.inflater = inflater;
        this.hostData = hostData;
    }

    public abstract View inflateView(ViewGroup parent);

    public void restoreState(SavedState state) {
    }

    public void restoreViewState(SavedState state) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** The result (resultCode, state) of the controller this one opened with request eventType. */
    public void dispatchRequest(int eventType, int resultCode, SavedState state) {
    }
}

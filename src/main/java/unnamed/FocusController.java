/*
 * Routes camera focus work to one active strategy chosen by a numeric trigger, forwarding touches,
 * cancels, end-time queries and focus operations to it. Until a strategy is selected these calls
 * do nothing, and the end-time query returns a fixed fallback. Each new strategy receives the
 * shared context, host, UI, state and handler held here.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

import com.autonavi.gdtaojin.camera.FocusUI;
import com.autonavi.gdtaojin.camera.IFocusStrategy;

public class FocusController {

    public Context context;
    public IFocusStrategy strategy;
    public FocusUI focusUI;
    public FocusHost host;
    public FocusState state;
    public Handler handler;

    public FocusController(Context context, FocusHost host, FocusUI focusUI, FocusState state, Handler handler) {
        this.context = context;
        this.focusUI = focusUI;
        this.host = host;
        this.state = state;
        this.handler = handler;
    }

    public void onTouch(MotionEvent event) {
        if (null != strategy) {
            strategy.executeFocus(event);
        }
    }

    public void cancelFocus() {
        if (null != strategy) {
            strategy.cancelFocus();
        }
    }

    public IFocusStrategy selectStrategy(int trigger) {
        // The outgoing strategy is always cancelled first; a trigger other than 1 or 3 then leaves
        // that same cancelled strategy in place and returns it.
        if (strategy != null) {
            strategy.cancelFocus();
        }
        switch (trigger) {
            case 1:
                strategy = new TapFocusStrategy(context, host, focusUI, state, handler);
                break;
            case 3:
                strategy = new FaceFocusStrategy(host, focusUI, state, handler);
                break;
            default:
        }
        return strategy;
    }

    public long getFocusEndTime() {
        if (null != strategy) {
            return strategy.getFocusEndTime();
        }
        // Fixed fallback returned only when no strategy has been selected yet.
        return 1100L;
    }

    public void operateFocus() {
        if (null != strategy) {
            strategy.operateFocus();
        }
    }

}

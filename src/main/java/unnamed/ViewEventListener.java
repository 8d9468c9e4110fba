/*
 * Receives view events, long presses, touches, named events and view values, plus timer ticks,
 * timer events and completion, each keyed by a timer id.
 */
package unnamed;

import android.view.View;

public interface ViewEventListener {

    void onViewEventWithData(View view, String eventName, ViewEvent event);

    void onTimerTick(long timerId, String eventName);

    void onTimerEventWithData(long timerId, String eventName, ViewEvent event);

    void onTimerDone(long timerId);

    void onViewLongEvent(View view, String eventName, ViewEvent event);

    void onNamedEvent(String eventName, ViewEvent event);

    void onViewValue(View view, Object value);

    void onViewTouchEvent(View view, String eventName, ViewEvent event);
}

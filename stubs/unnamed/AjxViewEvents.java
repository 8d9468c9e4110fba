// Stand-in for the AJX3 engine's receiver of native view events (the page scripts' side): keeps
// the events and view values it is handed, in order, as "name|value" lines.
package unnamed;

import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AjxViewEvents implements ViewEventListener {
    public final List<String> received = new CopyOnWriteArrayList<>();

    @Override public void onViewEventWithData(View view, String eventName, ViewEvent event) { received.add(eventName + "|" + event); }
    @Override public void onTimerTick(long timerId, String eventName) { received.add(eventName + "|" + timerId); }
    @Override public void onTimerEventWithData(long timerId, String eventName, ViewEvent event) { received.add(eventName + "|" + timerId); }
    @Override public void onTimerDone(long timerId) { received.add("timerDone|" + timerId); }
    @Override public void onViewLongEvent(View view, String eventName, ViewEvent event) { received.add(eventName + "|" + event); }
    @Override public void onNamedEvent(String eventName, ViewEvent event) { received.add(eventName + "|" + event); }
    @Override public void onViewValue(View view, Object value) { received.add("value|" + value); }
    @Override public void onViewTouchEvent(View view, String eventName, ViewEvent event) { received.add(eventName + "|" + event); }
}

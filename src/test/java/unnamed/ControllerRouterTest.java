/*
 * Drives a ControllerRouter inside a plain Robolectric activity. Transactions for the Screen
 * controller are enqueued, and the main looper is idled so the router runs them. Screen logs its
 * lifecycle calls and the result it receives into a static list, which the test compares as a
 * whole against the expected order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller back stack: open, open for result, close with the result back to the opener.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerRouterTest {
    public static class Screen extends Controller {
        /**
         * Static because the router creates Screen instances from the class; it is cleared before
         * the transactions start.
         */
        static final List<String> events = new ArrayList<>();

        @Override
        public View inflateView(ViewGroup parent) {
            return new View(context);
        }

        @Override
        public void onResume() {
            events.add(arguments + " resumed");
        }

        @Override
        public void onStop() {
            events.add(arguments + " stopped");
        }

        @Override
        public void dispatchRequest(int eventType, int resultCode, SavedState state) {
            events.add(arguments + " result " + eventType + "/" + resultCode + "/" + state.getString("picked"));
        }
    }

    /**
     * arguments carries the screen's name, which every Screen event begins with; restoreState is
     * filled so the router has a state object for the new controller.
     */
    private static ControllerTransaction open(String name) {
        ControllerTransaction transaction = new ControllerTransaction(Screen.class, 1);
        transaction.arguments = name;
        transaction.restoreState = new SavedState();
        return transaction;
    }

    @Test
    public void aClosedControllerHandsItsResultToTheOneThatOpenedIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        ControllerRouter router = new ControllerRouter(activity, LayoutInflater.from(activity), new TransitionRunner(container), null);
        // The router is brought to resumed before any transaction, so each controller pushed later
        // is resumed at once.
        router.advanceToStarted();
        router.advanceToResumed();
        Screen.events.clear();

        router.enqueueTransaction(open("A"));
        shadowOf(Looper.getMainLooper()).idle();
        Controller a = router.getTopController();
        ControllerTransaction b = open("B");
        // Linking B to A with request code 7 makes A the receiver of B's result; 7 comes back as
        // the eventType A gets.
        b.previous = new PreviousTransaction(new RouteEvent(a, null), 7);
        router.enqueueTransaction(b);
        shadowOf(Looper.getMainLooper()).idle();
        // Both views stay in the container while B is on top.
        assertEquals(2, container.getChildCount());

        Controller top = router.getTopController();
        SavedState result = new SavedState();
        result.putString("picked", "x");
        // The result is queued before the close. The expected list shows B stopped, then A
        // receiving 7/-1/x, and only then A resumed.
        router.enqueueRouteEvent(new RouteEvent(top, null), -1, result);
        router.enqueueChangeRequest(new ChangeRequest(new RouteEvent(top, null)));
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(a, router.getTopController());
        assertEquals(1, container.getChildCount());
        assertEquals(List.of("A resumed", "A stopped", "B resumed", "B stopped", "A result 7/-1/x", "A resumed"), Screen.events);
    }
}

/*
 * Launches the app, creates a page context for the order script, and makes "bubble" and
 * "trafficprogress" elements through Ajx. Attributes are then set on them, and the test checks the
 * bubble's text, visibility and click event. It also checks the navi view's traffic progress
 * switch and the layout position that follows the element's place on screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.amap.sctx.SCTXNaviView;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.AjxContext;
import com.valdevia.activity.AppLauncher;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.ajx3.views.Ajx3BubbleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Page elements the app registers with the AJX host: attributes set by the script reach their views. */
@RunWith(RobolectricTestRunner.class)
public class ViewPropertiesTest {
    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    @Test
    public void attributesUpdateTheElementsViews() {
        AppLauncher.grantStartPermissions();
        NewMapActivity activity = AppLauncher.launch().get();
        AjxContext page = new AjxContext(activity, "path://amap_bundle_driver/src/order.page.js");
        Ajx ajx = Ajx.getInstance();

        Ajx3BubbleView bubble = (Ajx3BubbleView) ajx.createView(page, "bubble");
        ajx.updateAttribute(bubble, "content", "Pick up here");
        // "false" hides the content text, though its text is still set.
        ajx.updateAttribute(bubble, "showTip", "false");
        assertEquals("Pick up here", bubble.contentText.getText().toString());
        assertEquals(View.GONE, bubble.contentText.getVisibility());
        ajx.updateAttribute(bubble, "onTipClick", "1");
        bubble.contentText.performClick();
        // The click is reported to the page as "onTipClick|" plus the element's node id, after
        // onTipClick was set.
        assertEquals("onTipClick|" + bubble.getProperty().getNodeId(), page.jsEvents.get(0));

        View progress = ajx.createView(page, "trafficprogress");
        ajx.updateAttribute(progress, "isShow", "true");
        SCTXNaviView naviView = ServiceLocator.getService(MapProvider.class).getNaviViewHolder().getNaviView();
        assertTrue(naviView.trafficProgressBarEnabled);
        // "no" switches the bar off as well as turning it on with "true".
        ajx.updateAttribute(progress, "isShow", "no");
        assertFalse(naviView.trafficProgressBarEnabled);

        // The view is attached and laid out so getLocationOnScreen returns a real position.
        activity.addContentView(progress, new android.view.ViewGroup.LayoutParams(300, 40));
        int exactly = View.MeasureSpec.EXACTLY;
        progress.measure(View.MeasureSpec.makeMeasureSpec(300, exactly), View.MeasureSpec.makeMeasureSpec(40, exactly));
        progress.layout(0, 0, 300, 40);
        int edge = activity.getResources().getDimensionPixelSize(com.autonavi.minimap.common.R.dimen.adjust_traffic_progress_left_edge_distance);
        int[] origin = new int[2];
        progress.getLocationOnScreen(origin);
        // The layout's top is the view's screen top plus the edge dimension; laying the view out
        // 60 lower moves that top by 60 with no further call.
        assertEquals(origin[1] + edge, naviView.tmcRouteLayout[1]);
        progress.layout(0, 60, 300, 100);
        assertEquals(origin[1] + 60 + edge, naviView.tmcRouteLayout[1]);
    }
}

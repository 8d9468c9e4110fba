/*
 * Keeps the navigation view's traffic route area aligned with a traffic progress view on screen.
 * updateAttribute turns the progress bar on the SCTXNaviView on or off for isShow and records
 * borderWidth. measureView caches the measured size, and each onLayout calls updateTrafficRoute.
 * That method pushes the on-screen rectangle, inset by border and edge distances, only when
 * position or cached size differs from the last push. measureView must run before layout for the
 * pushed size to be current.
 */
package unnamed;

import com.amap.sctx.SCTXNaviView;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.autonavi.minimap.common.R;
import com.valdevia.ajx3.views.Ajx3CustomTrafficProgressView;

/**
 * 交通进度条属性：将进度条在屏幕上的位置和尺寸同步给 SCTXNaviView
 */
public class TrafficProgressProperty extends BaseProperty<Ajx3CustomTrafficProgressView> {
    // 边框宽度
    public float borderWidth = 0;
    public final IAjxContext context;
    public final Ajx3CustomTrafficProgressView progressView;
    /**
     * Reused buffer that getLocationOnScreen fills with x at index 0 and y at index 1.
     */
    public int[] screenLocation = new int[2];
    /**
     * Values last sent to setTMCRouteLayout; they all start at zero, so a view at (0, 0) measuring
     * 0 by 0 is not pushed on the first layout.
     */
    public int lastScreenX;
    public int lastScreenY;
    public int lastWidth;
    public int lastHeight;
    /**
     * Size cached by measureView rather than read fresh during layout.
     */
    public int measuredWidth;
    public int measuredHeight;
    public final int leftEdgeDistance;
    public final int topEdgeDistance;
    public final int bottomEdgeDistance;

    public TrafficProgressProperty(Ajx3CustomTrafficProgressView progressView, IAjxContext context) {
        super(progressView, context);
        this.progressView = progressView;
        this.context = context;
        // Edge insets are resolved once, in pixels, from dimension resources of the native
        // context.
        leftEdgeDistance = context.getNativeContext().getResources().getDimensionPixelSize(
                R.dimen.adjust_traffic_progress_left_edge_distance
        );
        topEdgeDistance = context.getNativeContext().getResources().getDimensionPixelSize(
                R.dimen.adjust_traffic_progress_top_edge_distance
        );
        bottomEdgeDistance = context.getNativeContext().getResources().getDimensionPixelSize(
                R.dimen.adjust_traffic_progress_bottom_edge_distance
        );
    }

    @Override
    public void updateAttribute(String k, Object v) {
        switch (k) {
            case "isShow":
                // Only a String that parses as true, ignoring case, shows the bar; a Boolean
                // object, null or any other type hides it.
                boolean isShow = (v instanceof String) && Boolean.parseBoolean((String) v);
                setTrafficProgressVisible(isShow);
                progressView.requestLayout();
                break;
            case "borderWidth":
                if (v != null) {
                    // A non-numeric value makes parseFloat throw NumberFormatException, and
                    // super.updateAttribute is then not reached.
                    borderWidth = Float.parseFloat(v.toString());
                }
                break;
        }
        // Every key, whether handled above or not, is also passed to the base property.
        super.updateAttribute(k, v);
    }

    public void measureView(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are not used; the view's own measured size is cached for the next
        // updateTrafficRoute.
        measuredWidth = progressView.getMeasuredWidth();
        measuredHeight = progressView.getMeasuredHeight();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateTrafficRoute();
    }

    public final void updateTrafficRoute() {
        // Compares the current location and size against the values last pushed. Unchanged layouts
        // return early to avoid redundant setTMCRouteLayout calls.
        progressView.getLocationOnScreen(screenLocation);
        boolean leftTopLocationChange = isSizeChanged(screenLocation[0], screenLocation[1]);
        boolean sizeChange = isLocationChanged(measuredWidth, measuredHeight);
        if (!leftTopLocationChange && !sizeChange) {
            return;
        }
        SCTXNaviView naviView = getNaviView();
        // Without a navi view the last-pushed values stay unchanged, so the next layout tries
        // again.
        if (naviView == null) {
            return;
        }
        lastScreenX = screenLocation[0];
        lastScreenY = screenLocation[1];
        lastWidth = measuredWidth;
        lastHeight = measuredHeight;
        // Example: screen (100, 200), borderWidth 2, left 10, top 8, bottom 6 and size 300 by 60
        // give x 112, y 210, width 300 - 4 - 20 = 276 and height 60 - 4 - 8 - 6 = 42. The width
        // subtracts leftEdgeDistance for both sides, and fractional border sums are truncated by
        // the int casts.
        naviView.setTMCRouteLayout(
                (int) (screenLocation[0] + borderWidth + leftEdgeDistance),
                (int) (screenLocation[1] + borderWidth + topEdgeDistance),
                (int) (measuredWidth - borderWidth * 2 - leftEdgeDistance * 2),
                (int) (measuredHeight - borderWidth * 2 - topEdgeDistance - bottomEdgeDistance)
        );
    }

    public final boolean isSizeChanged(int x, int y) {
        // Compares the given screen position against the last pushed position.
        return x != lastScreenX || y != lastScreenY;
    }

    public final boolean isLocationChanged(int width, int height) {
        // Compares the given width and height against the last pushed size.
        return width != lastWidth || height != lastHeight;
    }

    public final void setTrafficProgressVisible(boolean visible) {
        SCTXNaviView naviView = getNaviView();
        if (naviView != null) {
            naviView.setTrafficProgressBarEnable(visible);
        }
    }

    public final SCTXNaviView getNaviView() {
        NaviViewHolder mapContext = ServiceLocator.getService(
                MapProvider.class
        ).getNaviViewHolder();
        // Returns null when the map provider has no navi view holder.
        if (mapContext == null) {
            return null;
        }
        return mapContext.getNaviView();
    }
}

/*
 * Wraps one SCTXNaviView, the navigation view that carries the map and its UI panels. It passes
 * the host's lifecycle calls straight to the view and translates the view's listener callbacks and
 * enum values into NaviViewListener and NaviViewOptions types. Options go in through
 * NaviViewOptions.toSCTXNaviViewOptions. It also builds DriverRouteManager instances that are
 * either bound to this view or built without one. Size, view mode and the map are read live from
 * the view on each call.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.sctx.AMapPrivacyStatusListener;
import com.amap.sctx.DriverRouteManager;
import com.amap.sctx.RouteOverlayOptions;
import com.amap.sctx.SCTXNaviView;
import com.amap.sctx.SCTXNaviViewListener;
import com.amap.sctx.SCTXNaviViewOptions;
import com.valdevia.lbs.map.api.R;

/**
 * 导航view，承载地图和UI面板
 */

public class NaviViewHolder {

    /**
     * Created once in the constructor; getNaviView and getView return this same instance.
     */
    public final SCTXNaviView naviView;

    public NaviViewHolder(Context context) {
        naviView = new SCTXNaviView(context);
    }

    public SCTXNaviView getNaviView() {
        return naviView;
    }

    /**
     * Installs a new adapter on each call, replacing whatever listener the view had. A null
     * listener fails only when a callback fires.
     */
    public void setListener(final NaviViewListener listener) {
        naviView.setSCTXNaviViewListener(new SCTXNaviViewListener() {
            @Override
            public void onSCTXNaviViewLoaded() {
                listener.onSCTXNaviViewLoaded();
            }

            @Override
            public void onViewModeChange(int oldMode, int newMode) {
                listener.onViewModeChange(oldMode, newMode);
            }

            @Override
            public void onNaviSettingClick() {
                listener.onNaviSettingClick();
            }

            @Override
            public boolean onNaviBackClick() {
                // The listener's boolean is passed back to the view unchanged.
                return listener.onNaviBackClick();
            }

            @Override
            public void onNaviViewShowMode(int naviMode) {
                listener.onNaviViewShowMode(naviMode);
            }

            @Override
            public void onNaviAngleModeChanged(SCTXNaviViewOptions.NaviAngleMode angleMode) {
                NaviViewOptions.AngleMode naviAngleMode;
                // Any angle mode other than the two listed falls back to CAR_UP_MODE.
                switch (angleMode) {
                    case CAR_UP_MODE:
                        naviAngleMode = NaviViewOptions.AngleMode.CAR_UP_MODE;
                        break;
                    case NORTH_UP_MODE:
                        naviAngleMode = NaviViewOptions.AngleMode.NORTH_UP_MODE;
                        break;
                    default:
                        naviAngleMode = NaviViewOptions.AngleMode.CAR_UP_MODE;
                        break;
                }
                listener.onAngleModeChanged(naviAngleMode);
            }

            @Override
            public void onNaviViewMapModeChanged(SCTXNaviViewOptions.NaviViewMapMode mapMode) {
                NaviViewOptions.MapMode naviViewMapMode;
                // Any map mode other than the three listed falls back to DAY; NEIGHT is mapped by
                // name as it stands.
                switch (mapMode) {
                    case DAY:
                        naviViewMapMode = NaviViewOptions.MapMode.DAY;
                        break;
                    case AUTO:
                        naviViewMapMode = NaviViewOptions.MapMode.AUTO;
                        break;
                    case NEIGHT:
                        naviViewMapMode = NaviViewOptions.MapMode.NEIGHT;
                        break;
                    default:
                        naviViewMapMode = NaviViewOptions.MapMode.DAY;
                        break;
                }
                listener.onMapModeChanged(naviViewMapMode);
            }

            @Override
            public void onOverviewButtonClick() {
                listener.onOverviewButtonClick();
            }
        });
    }

    /**
     * When isContextView is true the manager is given a null view, so it is not tied to naviView;
     * otherwise it is bound to it. The privacy status callback has an empty body, so its value is
     * not acted on.
     */
    public DriverRouteManager createRouteManager(
            Context context, RouteOverlayOptions options, boolean isContextView) {

        AMapPrivacyStatusListener statusListener = new AMapPrivacyStatusListener() {
            @Override
            public void privacyStatusCallback(boolean b) {

            }
        };
        if (isContextView) {
            return new DriverRouteManager(context, options, null, statusListener);
        } else {
            return new DriverRouteManager(context, options, naviView, statusListener);
        }
    }

    public void setOptions(NaviViewOptions options) {
        // Converts on each call, so later changes to the options object do not reach the view
        // until setOptions is called again.
        naviView.setSCTXNaviViewOptions(options.toSCTXNaviViewOptions());
    }

    /**
     * Switching to view mode 0 also resets the map's render fps.
     */
    public boolean changeViewMode(int viewMode) {
        // The view's result is returned as is. The render-fps reset for mode 0 runs whether or not
        // the switch succeeded, and is skipped when the map is not yet available.
        boolean result = naviView.changeViewMode(viewMode);
        if (viewMode == 0) {
            AMap aMap = naviView.getMap();
            if (aMap != null) {
                aMap.setRenderFps(-1);
            }
        }
        return result;
    }

    /**
     * 获取view的高度
     *
     * @return Viwed的高
     */
    public int getViewHeight() {
        // Read live from the view, so it is 0 before the view has been laid out.
        return naviView.getHeight();
    }

    public View getView() {
        return naviView;
    }

    public void onCreate(Bundle savedInstanceState) {
        naviView.onCreate(savedInstanceState);
    }

    public void onResume() {
        naviView.onResume();
    }

    public void onPause() {
        naviView.onPause();
    }

    public void onDestroy() {
        naviView.onDestroy();
    }

    public void hideRoadNameContainer() {
        // Looks up the container inside the view's own layout. GONE also removes it from layout,
        // and nothing happens when the id is not found.
        View roadNameView = naviView.findViewById(
                R.id.road_name_container);
        if (roadNameView != null) {
            roadNameView.setVisibility(View.GONE);
        }
    }

    public int getViewWidth() {
        return naviView.getWidth();
    }

    public int getViewMode() {
        // Whatever mode the view currently reports, including a change made by changeViewMode.
        return naviView.getCurrentViewMode();
    }

    public AMap getMap() {
        // May be null, as changeViewMode's null check allows for.
        return naviView.getMap();
    }
}

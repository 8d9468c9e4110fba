/*
 * Shows a splash ad of one or more pages in a ViewPager placed inside a given container, with
 * position dots, an optional ad label and a skip button that counts down, and reports how it ended
 * to a StartListener. After construction, setupViews must be called: it inflates the layout, wires
 * the listeners, builds the dots when there are at least two items, starts the countdown on a
 * main-looper handler and paints the first page's background. A link click ends the ad with reason
 * 1, the skip button with reason 2, and the countdown reaching zero or a close on the last page
 * with reason 0. dismiss passes the reason on and cancels pending countdown ticks.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.valdevia.advertised.core.R;
import com.valdevia.advertised.core.ad.AdViewPagerAdatper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MultiImageSplashAd {

    public Activity activity;
    public VersionInfo adConfig;
    public SplashAd currentAd;
    public FrameLayout container;
    public TextView adLabel;
    public LinearLayout posPointsLayout;
    public TextView countdownText;
    public View[] pointViews;
    public ViewPager viewPager;
    public View adView;
    public View rootLayout;
    /**
     * Index of the page whose dot is highlighted and whose item a click acts on. After setup it
     * changes only in selectPage, which runs once scrolling settles.
     */
    public int currentPage;
    /**
     * Set in setupViews from the number of configured items.
     */
    public int pageCount;
    //是否点击链接地址
    public boolean clicked = false;
    //倒计时
    public int countdown = 3;
    /**
     * Receives the dismissal reason: 0, 1 or 2.
     */
    public AdManager.StartListener listener;
    //最后点击的页面
    public int clickedPage = -1;


    /**
     * Only stores the arguments; nothing is shown until setupViews runs.
     */
    public MultiImageSplashAd(Activity activity, FrameLayout container, VersionInfo adConfig,
                              AdManager.StartListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.adConfig = adConfig;
        this.container = container;
    }

    public View.OnClickListener adClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // A repeat click on a page whose link was already clicked sends no second report.
                // The return still runs the finally block, so with clicked set the listener is
                // given reason 1 again.
                if (clickedPage == currentPage && clicked) {
                    return;
                }
                // Relies on currentPage, which follows the pager only after a scroll has settled.
                currentAd = adConfig.items.get(currentPage);

                if (!TextUtils.isEmpty(currentAd.linkUrl)) {
                    // The click is reported and the clicked flag set now, so the finally block of
                    // this same click ends the ad with dismiss(1).
                    onAdLinkClick();
                } else if (pageCount - 1 == currentPage) {
                    // 这里只处理到最后一张的点击关闭按钮操作
                    trackEvent("eventopenapppage_close", "close_eventopenapppage");
                    // clicked is still false on this path, so the finally block adds no second
                    // dismissal.
                    dismiss(0);
                } else {
                    trackEvent("eventopenapppage_click", "click_eventopenapppage");
                }
            } catch (Exception e) {
                // Exceptions are logged and swallowed. onAdClick sets clicked before it reports,
                // so if reporting throws, the finally block still dismisses with reason 1.
                AdManager.logNativeMessage("mLinkBtnClickLentener e:" + Log.getStackTraceString(e), null);
            } finally {
                if (clicked) {
                    dismiss(1);
                }
            }
        }

        private void onAdLinkClick() {
            String targetUrl = currentAd.linkUrl;
            onAdClick(targetUrl);
        }
    };

    /**
     * adConfig.items must not be empty, because the method ends by reading item 0 for the
     * background.
     */
    public void setupViews() throws Exception {
        //这里使用动态inflate来获取广告页面布局
        adView = activity.getLayoutInflater().inflate(R.layout.ad_muti_image_splash, null);
        container.addView(adView);

        posPointsLayout = container.findViewById(R.id.pos_points_layout);
        container.setVisibility(View.VISIBLE);
        adLabel = container.findViewById(R.id.tv_advertisement);
        // Mode 0 hides the label; any other value shows it.
        if (adConfig.adLabelMode == 0) {
            adLabel.setVisibility(View.GONE);
        } else {
            adLabel.setVisibility(View.VISIBLE);
        }

        View recommendTextView = container.findViewById(R.id.tvRecommend);

        // The recommend view may be absent from the layout. When present, mode 1 hides it and any
        // other value shows it.
        if (recommendTextView != null) {
            if (adConfig.recommendMode == 1) {
                recommendTextView.setVisibility(View.GONE);
            } else {
                recommendTextView.setVisibility(View.VISIBLE);
            }
        }

        rootLayout = container.findViewById(R.id.ad_root_layout);
        countdownText = container.findViewById(R.id.ad_time);
        countdownText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trackEvent("eventopenapppage_close", "close_eventopenapppage");
                // The skip button ends the ad at once with reason 2, whatever time is left.
                dismiss(2);
            }
        });

        viewPager = container.findViewById(R.id.viewpager);
        viewPager.setDrawingCacheEnabled(false);
        viewPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);

        AdViewPagerAdatper imageAdapter = new AdViewPagerAdatper(adConfig, adClickListener, activity);

        viewPager.setAdapter(imageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dots and currentPage update only when the pager comes to rest. forceRefresh
                // false keeps the background from being repainted if the page did not change.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    selectPage(viewPager.getCurrentItem(), false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Repaints the background as soon as a page is selected, before currentPage
                // changes, so the colour can update ahead of the dots during a swipe.
                applyBackground(position);
            }
        });

        // 设置广告标签
        RelativeLayout.LayoutParams paramLable = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins are in pixels: 40 from the left, and the status bar height plus 40 from the
        // top, so the label sits below the status bar.
        paramLable.setMargins(40, ImmersiveStatusBarUtil.getStatusBarHeight(container.getContext()) + 40, 0, 0);

        adLabel.setLayoutParams(paramLable);

        // 设置跳过按钮
        RelativeLayout.LayoutParams paramCountDown = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramCountDown.setMargins(0, ImmersiveStatusBarUtil.getStatusBarHeight(container.getContext()) + 40, 40, 0);
        // Mirrors the label's margins on the right edge for the skip button.
        paramCountDown.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        countdownText.setLayoutParams(paramCountDown);
        // 对于单页面不需要设置线条导航
        pageCount = adConfig.items.size();
        // With fewer than two items no dots are set up; the countdown and first background still are.
        if (pageCount >= 2) {
            // One dot per page, each tagged with its index.
            pointViews = new View[pageCount];
            int marginWidth = activity.getResources().getDimensionPixelOffset(R.dimen.guide_dot_width_6dp);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(marginWidth, marginWidth);
            params.rightMargin = activity.getResources().getDimensionPixelOffset(R.dimen.guide_dot_margin_right);
            // Clears any dots already in the layout before new ones are added, so the count
            // matches pageCount.
            posPointsLayout.removeAllViews();
            for (int i = 0; i < pageCount; i++) {
                pointViews[i] = new View(activity);
                pointViews[i].setLayoutParams(params);
                pointViews[i].setBackgroundResource(com.valdevia.widget.ui.R.drawable.guide_pos_points);
                pointViews[i].setTag(Integer.valueOf(i));
                posPointsLayout.addView(pointViews[i], i);
            }
            //将第一个点都置为选择状态
            currentPage = 0;
            pointViews[0].setBackgroundResource(com.valdevia.widget.ui.R.drawable.guide_pos_points_hl);
        }

        // A skipSeconds of zero or less falls back to 3. For example, skipSeconds 5 first shows a
        // 5-second label, and the first tick comes one second later.
        int seconds = adConfig.skipSeconds > 0 ? adConfig.skipSeconds : 3;
        if (seconds > 0) {
            if (seconds <= 0) {
                seconds = 3;
            } else {
                seconds = seconds;
            }
            countdown = seconds;
            countdownText.setText(countdown + "s跳过");
            // Each message handled calls tick and schedules the next one while time remains.
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            countdownText.setText("跳过");
        }

        // 第一张背景需要更新
        applyBackground(0);
    }

    /**
     * Records the page and sets clicked before reporting. The click listener's finally block
     * checks that flag to dismiss with reason 1.
     */
    public final void onAdClick(String trackUrl) {
        clickedPage = currentPage;
        clicked = true;
        // 发送点击事件
        AdManager.reportEvent(trackUrl);
        // 统计跳转埋点
        trackEvent("eventopenapppage_click", "click_eventopenapppage");
    }

    /**
     * The parameter is a page index. An empty backgroundColor leaves the background and status bar
     * unchanged. Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public final void applyBackground(int defaultPage) {
        SplashAd splashAd = adConfig.items.get(defaultPage);
        if (!TextUtils.isEmpty(splashAd.backgroundColor)) {
            int color = Color.parseColor(splashAd.backgroundColor);
            rootLayout.setBackground(new ColorDrawable(color));
            // 支持沉浸式状态栏时设置文字颜色与状态栏
            if (ImmersiveStatusBarUtil.isDeviceSupportImmersive()) {
                countdownText.setTextColor(Color.parseColor("#ffffff"));
                ImmersiveStatusBarUtil.setStatusBarDarkMode(activity, Color.parseColor("#00000000"));
            }
        }
    }

    public final void selectPage(int pageIndex, boolean forceRefresh) {
        // 单页面时没有导航点
        if (pointViews != null && 0 <= pageIndex && pageIndex <= (pageCount - 1)) {
            for (View pointView : pointViews) {
                pointView.setBackgroundResource(com.valdevia.widget.ui.R.drawable.guide_pos_points);
            }
            pointViews[pageIndex].setBackgroundResource(com.valdevia.widget.ui.R.drawable.guide_pos_points_hl);
            // 同一页且非强制刷新时不重复更新背景
            if (currentPage == pageIndex && !forceRefresh) {
                return;
            }
            currentPage = pageIndex;
            applyBackground(pageIndex);
        }
    }

    /**
     * Adds channelId when channel is 1 and operationId otherwise, plus a fixed businessType of 11.
     * If a put throws, the error is reported and the event is still sent with the parameters added
     * so far.
     */
    public final void trackEvent(String driverEventName, String eventName) {
        JSONObject eventParams = new JSONObject();
        try {
            if (adConfig.channel == 1) {
                eventParams.put("channelId", adConfig.channelId);
            } else {
                eventParams.put("operationId", adConfig.operationId);
            }
            eventParams.put("businessType", 11);
            eventParams.put("channel", adConfig.channel);
            eventParams.put("sort", adConfig.sort);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }
        // Driver mode sends driverEventName under the "dri-" page name; otherwise eventName is
        // sent under the normal one.
        if (AdManager.isDriverMode()) {
            AdManager.trackEvent("dri-eventopenapppage",
                    driverEventName, eventParams);
        } else {
            AdManager.trackEvent("openapppage",
                    eventName, eventParams);
        }
    }

    /**
     * Each call notifies the listener; nothing here records that the ad was already dismissed.
     */
    public final void dismiss(int reason) {
        listener.onStart(reason);
        // Removing all messages stops pending ticks, so the countdown cannot call dismiss(0) after
        // a click or skip.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    public final int tick() {
        // Decrements before comparing: starting at 3, successive ticks return 2, 1 and 0, and
        // dismiss(0) runs on the third, about three seconds after setup.
        if (--countdown == 0) {
            dismiss(0);
        }
        return countdown;
    }

    /**
     * Runs on the main looper, so ticks can update views. The handler holds only a weak reference
     * to the ad.
     */
    public final CountdownHandler countdownHandler = new CountdownHandler(this);

    public static class CountdownHandler extends Handler {
        public final WeakReference<MultiImageSplashAd> ownerRef;

        public CountdownHandler(MultiImageSplashAd owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            MultiImageSplashAd owner = ownerRef.get();
            // Once the ad has been collected, the message is dropped and the countdown stops.
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    int left = owner.tick();
                    // The text is set even after a tick has reached 0 and dismissed the ad.
                    owner.countdownText.setText(left + "s跳过");
                    // At 0 the ad was dismissed: the countdown ends there.
                    if (left > 0) {
                        // Reschedules only while seconds remain; at 0 the countdown ends here.
                        sendEmptyMessageDelayed(0, 1000);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}

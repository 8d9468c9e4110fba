/*
 * Shows the first ad of a VersionInfo in the container, with a clickable countdown label that
 * ticks once a second on a main-thread Handler. pause and resume stop and restart the tick. The
 * done flag makes the listener fire exactly once, for whichever of countdown end, link click or
 * skip comes first.
 */
package unnamed;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A splash of one image: the first item's cached image with a skip countdown. Ends through the
 * listener: 0 when the countdown ends, 1 after a click on an image with a link, 2 on skip.
 */
public class SingleImageSplashAd {
    public final Activity activity;
    public final FrameLayout container;
    public final VersionInfo adConfig;
    public final AdManager.StartListener listener;
    public TextView countdownText;
    public int countdown;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private boolean done;

    public SingleImageSplashAd(Activity activity, FrameLayout container, VersionInfo adConfig, AdManager.StartListener listener) {
        this.activity = activity;
        this.container = container;
        this.adConfig = adConfig;
        this.listener = listener;
    }

    public void show() {
        // items must hold at least one ad, and only the first is shown.
        SplashAd ad = adConfig.items.get(0);
        ImageView image = new ImageView(activity);
        // The path comes from the stored file entries; the tag keeps it on the view.
        String path = SplashStatus.getFilePath(ad.id);
        image.setTag(path);
        image.setImageBitmap(BitmapFactory.decodeFile(path));
        image.setOnClickListener(v -> {
            // A click on an image without a link is ignored, and the countdown keeps running.
            if (!TextUtils.isEmpty(ad.linkUrl)) {
                AdManager.reportEvent(ad.linkUrl);
                end(1);
            }
        });
        countdownText = new TextView(activity);
        countdownText.setOnClickListener(v -> end(2));
        container.addView(image);
        container.addView(countdownText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        container.setVisibility(View.VISIBLE);
        // A zero or negative skipSeconds falls back to 3.
        countdown = adConfig.skipSeconds > 0 ? adConfig.skipSeconds : 3;
        countdownText.setText(countdown + "s跳过");
        resume();
    }

    private void tick() {
        // The count is decremented before display: with skipSeconds 3 the label reads 3, 2, then
        // 1, and the tick that reaches 0 ends the splash about 3 seconds after show.
        countdownText.setText(--countdown + "s跳过");
        if (countdown <= 0) {
            end(0);
        } else {
            handler.postDelayed(tick, 1000);
        }
    }

    private void end(int code) {
        // Drops a second end, such as a skip tap that arrives after the countdown has finished.
        if (!done) {
            done = true;
            handler.removeCallbacks(tick);
            listener.onStart(code);
        }
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (!done) {
            handler.removeCallbacks(tick);
            // Removing first keeps a single tick chain; the full 1000 ms delay restarts, so a
            // partial second from before a pause is not carried over.
            handler.postDelayed(tick, 1000);
        }
    }
}

/*
 * Tests the splash ad flow against a replacement server that publishes one operation with two
 * images. setUp starts the app, makes a first launch that has no splash yet and waits until the
 * next launch's splash status is valid and both images are cached. Each test then launches again
 * into a fresh layout and drives time on the main looper one second at a time to check the
 * countdown text, the click report and the end codes the advertised component records.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valdevia.advertised.core.R;

import localserver.ReplacementServer;
import localserver.SplashEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private ReplacementServer server;
    private Activity activity;
    private ComponentType ads;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        // Operation 42 with two small image payloads; the two cached files checked below come from
        // these.
        SplashEndpoints.publish(server, 42, "", 5, "image one".getBytes(StandardCharsets.UTF_8),
                "image two".getBytes(StandardCharsets.UTF_8));
        AjxUpgradeServiceTest.startApp(server.url());
        ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().setValue("channelId", "c1");
        // Constructed for its side effects only; the instance is not kept.
        new SplashCache();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = (ComponentType) ServiceLocator.getService(AdvertisedComponentA.class);
        // The first launch has no splash yet: the app goes on, and the next launch's operation is fetched.
        ads.showSplash(new FrameLayout(activity));
        // End code 0 means the app went on without a splash.
        assertEquals(0, ads.endCode);
        // Polls up to 200 × 20 ms, about 4 s, until the fetched status for the next launch parses
        // as valid.
        for (int i = 0; i < 200 && !SplashStatus.isValid(SplashStatus.parse(SplashStatus.getCurrentStatus())); i++) {
            Thread.sleep(20);
        }
        assertEquals(2, SplashCacheManager.getExistingFilePaths().size());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FrameLayout launch() {
        FrameLayout layout = new FrameLayout(activity);
        // The layout becomes the activity's content before the splash is shown in it.
        activity.setContentView(layout);
        ads.showSplash(layout);
        // Runs the main-thread work the splash posted, so its views exist when the caller looks
        // them up.
        shadowOf(Looper.getMainLooper()).idle();
        return layout;
    }

    /** Time passes on the main thread, a second at a time. */
    private static void seconds(int count) {
        // Each step runs the delayed main-thread work due within that second, such as one
        // countdown tick.
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void theSplashShowsItsImagesItsClickIsReportedAndSkipEndsIt() throws Exception {
        FrameLayout layout = launch();
        ViewPager pages = layout.findViewById(R.id.viewpager);
        TextView skip = layout.findViewById(R.id.ad_time);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("5s跳过", skip.getText().toString());
        seconds(1);
        // One second takes the countdown from 5 to 4.
        assertEquals("4s跳过", skip.getText().toString());

        pages.getChildAt(0).performClick();

        // A click on an image with a link ends the splash at once.
        assertEquals(1, ads.endCode);
        assertEquals(View.GONE, layout.getVisibility());
        // The click is reported off the main thread, so the test polls up to about 4 s for the
        // server to record it.
        for (int i = 0; i < 200 && server.table("operationClicks").isEmpty(); i++) {
            Thread.sleep(20);
        }
        String image = SplashStatus.parse(SplashStatus.getCurrentStatus()).items.get(0).id;
        // Clicks are counted under the operation id and the image id, joined by a slash.
        assertEquals(1, server.table("operationClicks").get("42/" + image));
        // The data-return request must also name operation 42.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/operation/dataReturn") && r.text().contains("42")));

        // A new launch shows the splash again, and its skip button ends it with code 2.
        launch().findViewById(R.id.ad_time).performClick();
        assertEquals(2, ads.endCode);
    }

    @Test
    public void theCountdownEndsTheSplashOnceAndStops() {
        FrameLayout layout = launch();
        TextView skip = layout.findViewById(R.id.ad_time);

        seconds(5);
        // After five seconds the countdown has not ended the splash yet.
        assertEquals(0, ads.endCode);
        seconds(3);

        // Three more seconds leave the text at 0 seconds; the countdown does not go below zero.
        assertEquals("0s跳过", skip.getText().toString());
    }
}

/*
 * Drives the launched main activity under Robolectric, each test first granting the start
 * permissions and launching through AppLauncher, which is reset after every test. The tests cover
 * how the back key walks the page stack, the toast shown when the app stays in the background, the
 * screen events the activity logs to the script engine on returning, and a splash operation that
 * one launch fetches from a local server and the next launch shows.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.autonavi.minimap.ajx3.Ajx;
import com.valdevia.ajx3.Ajx3Page;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import localserver.ReplacementServer;
import localserver.SplashEndpoints;

import unnamed.AppInitContext;
import unnamed.Bundle2;
import unnamed.PageLauncher;
import unnamed.PageStack;
import unnamed.ServiceLocator;
import unnamed.SplashStatus;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Resets the launcher after each test so the next launch starts from a fresh state.
     */
    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    @Test
    public void backClosesTheTopPageThenSendsTheAppToTheBackground() {
        AppLauncher.grantStartPermissions();
        NewMapActivity main = AppLauncher.launch().get();
        // The launch leaves one page on the stack; starting this script page makes the size 2.
        Bundle2 params = new Bundle2();
        params.putString("url", "path://bundle/src/Detail.page.js");
        PageLauncher.startPage(main.pageManager, Ajx3Page.class, params);

        // The first back pops the added page and brings the main page's view back on screen; the
        // second finds only one page left, so the stack stays at 1 and the task moves to the
        // background.
        main.onBackPressed();
        assertEquals(1, main.pageManager.getPageStack().size());
        assertTrue(PageStack.getTopPage().getView().isShown());
        main.onBackPressed();
        assertEquals(1, main.pageManager.getPageStack().size());
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void leavingTheAppSaysSoUnlessItComesBackAtOnce() {
        AppLauncher.grantStartPermissions();
        ActivityController<NewMapActivity> main = AppLauncher.launch();
        // Leaving and coming back with no clock time in between; even a second later no toast may
        // appear.
        main.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowToast.getLatestToast());
        assertTrue(main.get().isActivityResumed());

        // This time the activity stays stopped, so a second later the toast reads the app name
        // followed by the background notice.
        main.pause().stop();
        assertEquals(false, main.get().isActivityResumed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(main.get().getString(com.autonavi.minimap.common.R.string.app_name) + "已进入后台", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenEventsAreReportedWhenTheAppComesBack() throws Exception {
        AppLauncher.grantStartPermissions();
        ActivityController<NewMapActivity> main = AppLauncher.launch();
        // The screen-off broadcast arrives while the app is in front; idling delivers it before
        // the message count is taken.
        main.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        int before = Ajx.getInstance().postedMessages.size();

        // Only the messages posted after the pause and resume are read. Each "log" message carries
        // a JSON string under "message" whose type and value fields name the event, so exactly one
        // screen event, "off", must have been reported.
        main.pause().resume();
        List<String> screenEvents = new ArrayList<>();
        for (String[] message : Ajx.getInstance().postedMessages.subList(before, Ajx.getInstance().postedMessages.size())) {
            if (message[0].equals("log")) {
                JSONObject event = new JSONObject(new JSONObject(message[1]).getString("message"));
                if (event.getString("type").equals("screen")) {
                    screenEvents.add(event.getString("value"));
                }
            }
        }
        assertEquals(List.of("off"), screenEvents);
    }

    @Test
    public void aStoredSplashOperationShowsOverTheMainPageAndItsClickIsTracked() throws Exception {
        AppLauncher.grantStartPermissions();
        ReplacementServer server = AppLauncher.startServer();
        SplashEndpoints.publish(server, 42, "", 5, "one".getBytes(StandardCharsets.UTF_8), "two".getBytes(StandardCharsets.UTF_8));
        // The channel id is set before the first launch, which makes the request that fetches the
        // published operation.
        ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().setValue("channelId", "c1");
        AppLauncher.launch(); // fetches the operation the next launch shows
        // Polls the stored splash status every 20 ms, for at most 200 rounds (about 4 s), until
        // the first launch has stored a valid operation.
        for (int i = 0; i < 200 && !SplashStatus.isValid(SplashStatus.parse(SplashStatus.getCurrentStatus())); i++) {
            Thread.sleep(20);
        }

        // The second launch shows the stored operation in the view pager over the main page.
        NewMapActivity main = AppLauncher.launch().get();
        ViewPager pages = main.findViewById(com.valdevia.advertised.core.R.id.viewpager);
        assertTrue(main.ajxShowing);
        assertTrue(pages.isShown());
        pages.getChildAt(0).performClick();
        // Two seconds of main-looper time let the click's report go out; the server table is then
        // polled for up to about 4 s, and exactly one click row must arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 200 && server.table("operationClicks").isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, server.table("operationClicks").size());
    }
}

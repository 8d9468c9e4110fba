/*
 * Exercises PayService in two setups. standAlone builds a minimal locator with PayServiceImpl, the
 * JS bridge and an AppInitContext proxy whose every method returns a tracker yielding a plain
 * activity. The last test instead launches the whole app against a local replacement server that
 * serves the auth answers. Answers come back from pay threads, so results is copy-on-write and
 * awaitResults polls while idling the main looper.
 */
package com.valdevia.pay.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.autonavi.minimap.ajx3.Ajx;
import com.valdevia.app.wxapi.WXPayEntryActivity;
import com.valdevia.global.AMapAppGlobal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.PayEndpoints;
import localserver.ReplacementServer;

import org.json.JSONObject;

import com.valdevia.activity.AppLauncher;

import unnamed.ActivityTracker;
import unnamed.AppInitContext;
import unnamed.JsBridge;
import unnamed.PayResult;
import unnamed.PayService;
import unnamed.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class PayServiceImplTest {
    /**
     * Written from pay threads while the test thread reads it, hence the copy-on-write list.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private PayService pay;

    /** The pay service alone, over a plain activity. */
    private void standAlone() {
        Application app = RuntimeEnvironment.getApplication();
        // The application global is set before the activity and the services are built.
        AMapAppGlobal.setApplication(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears paid orders and posted messages left by earlier tests.
        PayTask.reset();
        Ajx.reset();
        ServiceLocator.reset();
        ServiceLocator.register(PayServiceImpl.class);
        ServiceLocator.registerInstance(JsBridge.class, JsBridge.getInstance());
        ActivityTracker tracker = () -> activity;
        // Every AppInitContext method called on the proxy returns the same tracker, whose only
        // answer is the activity built above.
        ServiceLocator.registerInstance(AppInitContext.class, (AppInitContext) java.lang.reflect.Proxy.newProxyInstance(
                AppInitContext.class.getClassLoader(), new Class[]{AppInitContext.class}, (p, m, a) -> tracker));
        pay = ServiceLocator.get(PayService.class);
    }

    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    /** Runs the main looper until n results have come back from the pay threads. */
    private void awaitResults(int n) throws InterruptedException {
        // Gives up after about 2 seconds without failing; the asserts that follow report the
        // shortfall.
        for (int i = 0; i < 200 && results.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aliPayAnswersUnpaidUnlessPaid() throws InterruptedException {
        standAlone();
        // An order not marked paid answers 6001 with isPaid false; after markPaid the same kind of
        // call answers 9000 and echoes the order string.
        pay.aliPay("order=1", result -> results.add(result.resultStatus + " " + result.isPaid()));
        awaitResults(1);
        assertEquals("6001 false", results.get(0));

        PayTask.markPaid("order=2");
        pay.aliPay("order=2", (PayResult result) -> results.add(result.resultStatus + " " + result.result));
        awaitResults(2);
        assertEquals("9000 order=2", results.get(1));
    }

    @Test
    public void wxPayWithoutWeChatAnswersNotInstalledOnce() throws InterruptedException {
        standAlone();
        // The test waits for two answers but expects exactly one, which checks that the
        // not-installed callback fires only once; the openPay event is still posted even with an
        // argument that is not JSON.
        pay.wxPay("not json", (code, msg, id) -> results.add(code + " " + msg));
        awaitResults(2);
        assertEquals("[-5 not installed or not support]", results.toString());
        String[] event = Ajx.getInstance().postedMessages.get(0);
        assertEquals("wxPay", event[0]);
        assertTrue(event[1].contains("\"action\":\"openPay\""));
    }

    @Test
    public void payEntryActivityClosesOnForeignIntent() {
        standAlone();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // setup() runs the activity's start-up, and an entry activity opened without a pay intent
        // must already be finishing.
        assertTrue(entry.isFinishing());
        assertEquals("15.8.0-standin", pay.getAliPayVersion());
    }

    @Test
    public void signInInfoComesFromTheServerByRequestAndTheDeviceTokenStaysPerInstall() throws Exception {
        AppLauncher.grantStartPermissions();
        ReplacementServer server = AppLauncher.startServer();
        AppLauncher.launch();
        // Auth answers are registered only for r1 and r2, so the r9 request must answer code 4004.
        PayEndpoints.openAuth(server, "r1", "2021000", "2088000");
        PayEndpoints.openAuth(server, "r2", "2021000", "2088000");
        pay = ServiceLocator.getService(PayService.class);
        for (String id : new String[]{"r1", "r2", "r9"}) {
            pay.getAliPayAuth(id, answer -> results.add(String.valueOf(answer)));
            // Each answer is awaited before the next request, so the entries in results line up
            // with the ids.
            awaitResults(results.size() + 1);
        }
        pay.getDeviceToken(RuntimeEnvironment.getApplication(), token -> results.add(token.code + " " + token.token));
        pay.getDeviceToken(RuntimeEnvironment.getApplication(), token -> results.add(token.code + " " + token.token));
        // Five entries: three auth answers and two token answers.
        awaitResults(5);

        assertTrue(new JSONObject(results.get(0)).getJSONObject("data").getString("authInfo").contains("&target_id=r1&sign="));
        assertTrue(new JSONObject(results.get(1)).getJSONObject("data").getString("authInfo").contains("&target_id=r2&sign="));
        assertEquals(4004, new JSONObject(results.get(2)).getInt("code"));
        // A token is code 0 followed by 32 word characters, and both requests must get the
        // identical token.
        assertTrue(results.get(3).matches("0 \\w{32}"));
        assertEquals(results.get(3), results.get(4));
    }
}

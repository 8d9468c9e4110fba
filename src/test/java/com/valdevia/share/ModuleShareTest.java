/*
 * Checks the share module as script calls and the native share panel reach it. setUp rebuilds the
 * service locator and the script bridge, registers the share components and installs proxy-backed
 * toast, tracking and app-init services that record into lists. It then runs each component's
 * onAppCreate and creates the script page context that the invoke() calls are made from.
 * DDShareApiFactory's static hostAppInstalled decides whether the dingding channel counts as
 * installed, and its sentRequests list records what would be sent. Results are read from the
 * clipboard, the recorded toasts and tracks, JsFunctionCallback's last arguments or the panel's
 * ViewHolderFactory.
 */
package com.valdevia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.AjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.app.ddshare.DDShareActivity;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.share.core.ui.SimpleList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityTracker;
import unnamed.AdvertisedComponentB;
import unnamed.AppContextImpl;
import unnamed.AppInitContext;
import unnamed.ItemViewHolder;
import unnamed.ServiceLocator;
import unnamed.ShareApi;
import unnamed.ShareComponentRegistrar;
import unnamed.ShareMessage;
import unnamed.ThirdShareData;
import unnamed.ToastService;
import unnamed.ViewHolderFactory;
import unnamed.WebTrackService;

@RunWith(RobolectricTestRunner.class)
public class ModuleShareTest {
    /**
     * The text of each toast, in order.
     */
    private final List<String> toasts = new ArrayList<>();
    /**
     * Each tracked event as its second and third arguments joined by a space, for example
     * wxMiniOpenFail -5.
     */
    private final List<String> tracked = new ArrayList<>();
    private Application app;
    private Activity activity;
    private AjxContext page;

    /** The map Activity as openURI reaches it. */
    public static class MapPage extends NewMapActivity {
        /**
         * handleIntent only records the intent, so openURI's routing can be checked without the
         * map acting on it.
         */
        final List<Intent> intents = new ArrayList<>();

        @Override
        public void handleIntent(Intent intent) {
            intents.add(intent);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AMapAppGlobal.setApplication(app);
        // A plain launched Activity, which the tracker hands to the components as the current one.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Static fields outlive a single test, so the install flag and the sent list are reset
        // before each one.
        DDShareApiFactory.hostAppInstalled = false;
        DDShareApiFactory.sentRequests.clear();
        // What the app's start does: registrars, host services, then each component's onAppCreate.
        ServiceLocator.reset();
        Ajx.reset();
        ShareComponentRegistrar.registerShareComponents();
        // Every method of the toast service records its first argument, whatever the method's
        // name.
        ServiceLocator.registerInstance(ToastService.class, fake(ToastService.class, (m, args) -> toasts.add((String) args[0])));
        ServiceLocator.registerInstance(WebTrackService.class, fake(WebTrackService.class, (m, args) -> tracked.add(args[1] + " " + args[2])));
        ActivityTracker tracker = () -> activity;
        // Every AppInitContext method answers with the tracker, a lambda that returns the test
        // activity.
        ServiceLocator.registerInstance(AppInitContext.class, fake(AppInitContext.class, (m, args) -> tracker));
        for (AdvertisedComponentB component : ServiceLocator.getAll(AdvertisedComponentB.class)) {
            component.onAppCreate(new AppContextImpl(app));
        }
        // The page context whose path names the script; every invoke() below is made as if from
        // this page.
        page = new AjxContext(app, "path://amap_bundle_driver/src/share.page.js");
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, java.util.function.BiFunction<String, Object[], Object> answer) {
        return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                (proxy, method, args) -> answer.apply(method.getName(), args));
    }

    private static String share(String channel) {
        // Builds the activateShareChannel and launch argument: a shareMsg with title, message and
        // url, plus the channel name; the url is what copying puts on the clipboard.
        return "{\"shareMsg\":{\"title\":\"Trip\",\"message\":\"On the way\",\"url\":\"https://example.org/t/1\"},\"channel\":\"" + channel + "\"}";
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void activateShareChannelCopiesLinkAndReportsMissingApps() {
        // Channel 6 copies the link and says so in a toast.
        Ajx.getInstance().invoke(page, "share", "activateShareChannel", share("6"));
        assertEquals("https://example.org/t/1", clipboard());
        assertEquals("链接已复制", toasts.get(0));

        // Neither app is installed, so each call adds one missing-app toast and no request is
        // sent.
        Ajx.getInstance().invoke(page, "share", "activateShareChannel", share("weixin"));
        Ajx.getInstance().invoke(page, "share", "activateShareChannel", share("dingding"));
        assertEquals(3, toasts.size());
        assertEquals("未安装该应用", toasts.get(1));
        assertEquals("未安装该应用", toasts.get(2));
        assertTrue(DDShareApiFactory.sentRequests.isEmpty());
    }

    @Test
    public void launchAnswersScriptWithOutcome() {
        JsFunctionCallback callback = new JsFunctionCallback();
        Ajx.getInstance().invoke(page, "share", "launch", share("pengyou"), callback);
        // With the app missing, the callback's first argument reports both success and installed
        // as false.
        assertEquals("{\"success\":false,\"installed\":false}", callback.lastArgs()[0]);

        DDShareApiFactory.hostAppInstalled = true;
        // With the host app installed, the dingding launch succeeds and sends a request whose
        // media message carries the share title.
        Ajx.getInstance().invoke(page, "share", "launch", share("dingding"), callback);
        assertEquals("{\"success\":true,\"installed\":true}", callback.lastArgs()[0]);
        SendMessageToDD.Req sent = (SendMessageToDD.Req) DDShareApiFactory.sentRequests.get(0);
        assertEquals("Trip", sent.mMediaMessage.mTitle);
    }

    @Test
    public void openURIGoesToMapPage() {
        MapPage map = new MapPage();
        AMapAppGlobal.setNewMapActivity(map);
        Ajx.getInstance().invoke(page, "share", "openURI", "amapuri://route?id=7");
        assertEquals("amapuri://route?id=7", map.intents.get(0).getDataString());
    }

    @Test
    public void wechatMiniProgramWithoutWeChatReportsAndTracks() {
        JsFunctionCallback callback = new JsFunctionCallback();
        Ajx.getInstance().invoke(page, "share", "wechatMiniProgram", "{\"userName\":\"gh_1\",\"path\":\"pages/a\"}", callback);
        // Without the needed app the callback gets errCode -5, and the failure is tracked with the
        // same code.
        assertEquals("{\"errCode\":-5,\"errStr\":\"not installed or not support\",\"extMsg\":\"\"}", callback.lastArgs()[0]);
        assertEquals("wxMiniOpenFail -5", tracked.get(0));
    }

    @Test
    public void wechatMiniProgramWithoutCallbackStillTracks() {
        // A null callback still leaves the failure tracked.
        Ajx.getInstance().invoke(page, "share", "wechatMiniProgram", "{\"userName\":\"gh_1\",\"path\":\"pages/a\"}", null);
        assertEquals("wxMiniOpenFail -5", tracked.get(0));
    }

    @Test
    public void panelListsChannelsAndResultsComeBack() {
        List<String> results = new ArrayList<>();
        ThirdShareData data = new ThirdShareData();
        // In this test channel 6 copies the link, channel 11 goes through the DD share API, and
        // channel 3 reports -1 when its app is missing.
        data.channels = new int[]{3, 6, 11};
        data.message = new ShareMessage();
        data.message.title = "Trip";
        data.message.url = "https://example.org/t/2";
        // Each channel row is a TextView. onItemError is called for every outcome, with errCode 0
        // on success, and records type:errCode.
        ViewHolderFactory factory = new ViewHolderFactory() {
            @Override
            public ItemViewHolder createViewHolder(int type) {
                TextView view = new TextView(activity);
                view.setText("channel " + type);
                return new ItemViewHolder(view);
            }

            @Override
            public void onItemError(int type, int errCode, String errMsg) {
                results.add(type + ":" + errCode);
            }
        };
        ShareApi share = ServiceLocator.get(ShareApi.class);
        share.thirdShare(data, factory);
        SimpleList list = ShadowDialog.getLatestDialog().findViewById(com.valdevia.share.core.R.id.share_channel_list);
        // three channels and a divider between each two
        assertEquals(5, list.getChildCount());
        // Rows and dividers alternate, so index 2 is channel 6, index 4 is channel 11 and index 0
        // is channel 3.
        list.getChildAt(2).performClick();
        assertEquals("https://example.org/t/2", clipboard());
        assertEquals("6:0", results.get(0));

        DDShareApiFactory.hostAppInstalled = true;
        share.thirdShare(data, factory);
        // Each thirdShare shows a new dialog, so the list is looked up again from the latest one.
        list = ShadowDialog.getLatestDialog().findViewById(com.valdevia.share.core.R.id.share_channel_list);
        list.getChildAt(4).performClick();
        assertEquals(1, DDShareApiFactory.sentRequests.size());
        // DingTalk answers through its callback Activity
        Intent answer = new Intent(app, DDShareActivity.class).putExtra(BaseResp.EXTRA_ERR_CODE, 0);
        // The DD outcome arrives only when the callback Activity runs with an error code; building
        // and pausing it delivers 0 for channel 11.
        Robolectric.buildActivity(DDShareActivity.class, answer).setup().pause();
        assertEquals("11:0", results.get(1));
        // Sending alone reported nothing, so exactly two results exist at this point.
        assertEquals(2, results.size());

        // a missing app is reported as a failure of that channel
        DDShareApiFactory.hostAppInstalled = false;
        share.thirdShare(data, factory);
        list = ShadowDialog.getLatestDialog().findViewById(com.valdevia.share.core.R.id.share_channel_list);
        list.getChildAt(0).performClick();
        // Channel 3's app is missing, so it reports -1.
        assertEquals("3:-1", results.get(2));
    }
}

/*
 * Opens the web page through its action name from a launched app and hands it an H5Config with the
 * URL. It then drives the WebView through the shadow's clients: the chrome client for the title
 * and the file chooser, and the view client for page finish, errors and URL checks. Back presses
 * go through the activity, and the URL policy comes from a remote config value. The file chooser
 * hands off to the camera/gallery page and waits for the copied image to reach the chooser
 * callback.
 */
package com.valdevia.webivew.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.valdevia.activity.AppLauncher;
import com.valdevia.activity.NewMapActivity;
import com.autonavi.minimap.common.R;
import com.valdevia.photograph.H5LaunchCameraAndGalleryPage;
import com.valdevia.widget.ui.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import unnamed.Bundle2;
import unnamed.H5Config;
import unnamed.KeyValueStore3;
import unnamed.ListenerRegistry;
import unnamed.PageStack;
import unnamed.ServiceLocator;

/** The web page opened from the running app by its action: URL, policy, title, loading, error, refresh, back, file chooser. */
@RunWith(RobolectricTestRunner.class)
public class WebViewPageTest {
    private NewMapActivity main;

    @Before
    public void setUp() {
        AppLauncher.grantStartPermissions();
        main = AppLauncher.launch().get();
    }

    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    /**
     * Returns the top page only when it is a WebViewPage; when the URL is refused another page is
     * on top and null comes back.
     */
    static WebViewPage open(String url) {
        Bundle2 bundle = new Bundle2();
        bundle.putObject("h5_config", new H5Config(url));
        Class<?> page = ListenerRegistry.getClassResolver().resolve("amap.common.action.webview");
        PageStack.getTopPage().startPage(page, bundle);
        shadowOf(Looper.getMainLooper()).idle();
        return PageStack.getTopPage() instanceof WebViewPage ? (WebViewPage) PageStack.getTopPage() : null;
    }

    @Test
    public void opensTheUrlWithTitleLoadingErrorRefreshAndBack() {
        WebViewPage page = open("https://h5.example.com/a.html");
        WebView view = page.webView.getCurrentWebView();
        ShadowWebView shadow = shadowOf(view);
        assertEquals("https://h5.example.com/a.html", shadow.getLastLoadedUrl());
        // The loading view stays visible until onPageFinished.
        assertEquals(View.VISIBLE, page.loadingParent.getVisibility());

        // The title bar takes the title that the web content reports.
        shadow.getWebChromeClient().onReceivedTitle(view, "订单详情");
        shadow.getWebViewClient().onPageFinished(view, "https://h5.example.com/a.html");
        assertEquals("订单详情", ((TitleBar) page.findViewById(com.autonavi.minimap.common.R.id.titleBar)).getmTitleTView().getText().toString());
        assertEquals(View.GONE, page.loadingParent.getVisibility());

        // An error followed by page finish shows the error container, and its refresh button
        // reloads once.
        shadow.getWebViewClient().onReceivedError(view, -2, "offline", "https://h5.example.com/a.html");
        shadow.getWebViewClient().onPageFinished(view, "https://h5.example.com/a.html");
        assertEquals(View.VISIBLE, page.termsContainer.getVisibility());
        page.findViewById(com.autonavi.minimap.common.R.id.tv_terms_refresh).performClick();
        assertEquals(1, shadow.getReloadInvocations());

        // Back first steps back in the WebView's history while it can, keeping the page; once it
        // can't, back closes the page.
        shadow.setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertSame(page, PageStack.getTopPage());
        shadow.setCanGoBack(false);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!(PageStack.getTopPage() instanceof WebViewPage));
    }

    @Test
    public void theUrlsTitleAndHideTitleParametersShapeThePage() {
        // A title query parameter names the title bar before any content loads; a hide_title
        // parameter after the fragment's question mark hides the bar.
        WebViewPage page = open("https://h5.example.com/trip.html?title=" + Uri.encode("行程"));
        assertEquals("行程", ((TitleBar) page.findViewById(R.id.titleBar)).getmTitleTView().getText().toString());
        assertEquals(View.VISIBLE, page.loadingParent.getVisibility());

        page = open("https://h5.example.com/app.html#/trip?hide_title=1");
        assertEquals(View.GONE, page.findViewById(R.id.titleBar).getVisibility());
    }

    @Test
    public void aUrlOutsideThePolicyIsRefused() {
        // The policy is a JSON string nested inside the config value, hence the double escaping.
        // It lists the bad host with state 0, and the checks below show that host refused while
        // others still load.
        ServiceLocator.getService(KeyValueStore3.class).get("remote_config").putString("ajx_cloud_nativeCloud",
                "{\"safeUrlControl\":\"{\\\"type\\\":3,\\\"whiteList\\\":[{\\\"url\\\":\\\"https://bad.example.com\\\",\\\"state\\\":0}]}\"}");

        assertNull(open("https://bad.example.com/x.html"));
        // A refused URL opens the error page in place of the web page.
        assertTrue(PageStack.getTopPage() instanceof WebErrorPage);

        WebViewPage page = open("https://h5.example.com/ok.html");
        WebView view = page.webView.getCurrentWebView();
        assertEquals("https://h5.example.com/ok.html", shadowOf(view).getLastLoadedUrl());
        // Links to the listed host are stopped inside the page too, whatever the host's letter
        // case.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://BAD.example.com/y"));
    }

    @Test
    public void theFileChooserOpensTheCameraPageAndThePickedImageComesBack() throws Exception {
        WebViewPage page = open("https://h5.example.com/upload.html");
        WebView view = page.webView.getCurrentWebView();
        Uri[][] picked = new Uri[1][];
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "id.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // The chooser callback stores the picked URIs; opening the chooser first asks for
        // permissions.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> picked[0] = uris, null);
        // The user allows the storage permissions asked; the system grants only those the manifest declares.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Only permissions that the manifest declares may be asked for.
        assertTrue(List.of(main.getPackageManager().getPackageInfo(main.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).containsAll(List.of(asked.requestedPermissions)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // One grant is passed per permission asked, two in all.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // Granting leads to the camera/gallery page.
        assertTrue(PageStack.getTopPage() instanceof H5LaunchCameraAndGalleryPage);
        PageStack.getTopPage().getView().findViewById(R.id.gallery_item).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Waits up to about 5 s for the copied image to reach the chooser callback.
        for (int i = 0; i < 500 && picked[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The chooser gets the cache copy under h5_image rather than the original file, and the
        // web page is back on top.
        assertTrue(picked[0][0].getPath().endsWith("h5_image/id.jpg"));
        assertSame(page, PageStack.getTopPage());
    }
}

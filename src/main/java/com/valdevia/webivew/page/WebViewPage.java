/*
 * Hosts a remote or local web page inside a native page: it inflates the layout, creates the web
 * view, binds the script bridges, styles the title bar, status bar and progress bar from the
 * bundle's H5Config and stored app settings, and starts the first load. Before loading, a remotely
 * configured URL policy decides whether each URL loads, needs user confirmation, or is replaced by
 * an error page. The chrome and view clients share state with the page (lastUrl, pageTitle,
 * hitH5Escape, loadError) to drive the progress bar, title text, error overlay and navigation
 * buttons. File chooser requests run through a storage permission request and a camera/gallery
 * page whose answer returns through onResult. Setup runs in onAttachContext through bindViews,
 * while teardown in onDestroyPage closes the page first and destroys the web view 500 ms later.
 */
package com.valdevia.webivew.page;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.minimap.ajx3.AjxSoftKeyboardListener;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.lifecycle.component.ComponentWebPage;
import com.valdevia.photograph.H5LaunchCameraAndGalleryPage;
import com.valdevia.webivew.widget.AmapWebView;
import com.valdevia.widget.immersionbar.ImmersionBar;
import com.valdevia.widget.ui.AlertViewNew;
import com.valdevia.widget.ui.TitleBar;
import com.valdevia.widget.webview.MultiTabWebView;

import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WebCacheManager;
import unnamed.JsBridge;
import unnamed.NativeEventBus;
import unnamed.PageContext;
import unnamed.ColorUtils;
import unnamed.ServiceLocator;
import unnamed.RemoteConfig;
import unnamed.UrlUtils;
import unnamed.ErrorLogger;
import unnamed.ToolbarHost;
import unnamed.PageResult;
import unnamed.Bundle2;
import com.autonavi.utils.os.UiExecutor;
import unnamed.H5Config;
import unnamed.WebViewCache;
import unnamed.JsInterface;
import unnamed.PageType;
import unnamed.LoggingWebViewClient;
import unnamed.JsPageHost;
import unnamed.JsLogger;
import unnamed.PageStack;
import unnamed.PermissionService;
import unnamed.PermissionChecker;
import unnamed.NetworkUtils;
import unnamed.DefaultClickableItem;
import unnamed.UriParams;
import unnamed.WebViewUiCreator;
import unnamed.ProgressConfig;
import unnamed.IconLoader;
import unnamed.DialogCallback;
import unnamed.AppSettings;
import unnamed.KeyValueStore3;
import unnamed.MonitorStoreKey;
import unnamed.Item;
import unnamed.KvBridge;

/**
 * Serves as the click listener for the bottom back, forward and reload buttons and as the
 * multi-tab handle registered in setupPageParams; most view fields stay null until bindViews runs
 * from onAttachContext.
 */
public class WebViewPage extends ComponentWebPage implements View.OnClickListener, MultiTabWebView.MultiTabHandle {
    /**
     * Loading overlay, shown or hidden from the presenter's isShowLoading and made visible again
     * when a load finishes while hitH5Escape is set.
     */
    public RelativeLayout loadingParent;
    /**
     * Error overlay with a refresh action; shown after a failed main load or when the received
     * title equals the literal error title.
     */
    public ViewGroup termsContainer;
    public ProgressBar progressBar;
    /**
     * Last title passed to onReceivedTitle; onPageFinished compares the history item's title with
     * it.
     */
    public String pageTitle;

    /**
     * "1" selects dark title text, "0" selects white, and any other value (including null) uses
     * the stored navH5TitleColor; see applyTitleStyle.
     */
    public String titleStyle;
    public ImageView refreshIcon;
    public MultiTabWebView webView;
    public TitleBar titleBar;

    public View statusBar;
    /**
     * Set from H5Config in setupPageParams; onReceivedHttpError compares its path with the path of
     * failing requests.
     */
    public String pageUrl;
    public View bottomBar;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton reloadButton;
    /**
     * Normalized in setupPageParams so it starts with '#'; when present it overrides the stored
     * gradient in applyNavBackground.
     */
    public String titleBarColor;
    /**
     * Together with arguments and requestCode: when nextPageClass and arguments are both set,
     * closePage opens that page for a result once before finishing.
     */
    public Class<? extends PageContext> nextPageClass;
    public Bundle2 arguments;
    public int requestCode;
    /**
     * 是否是全屏
     */
    public boolean fullScreen = false;
    public boolean baichuanMode = false;
    /**
     * URL whose load last reached 100%; later progress events for the same URL leave the bar
     * alone. It starts empty, so the first non-empty URL always differs.
     */
    public String lastUrl = "";
    public static final String TAG = WebViewPage.class
            .getSimpleName();
    /**
     * Pending chooser callback; it must get exactly one onReceiveValue call, either with the
     * picked URI or with null, and is then cleared.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Set once a safety dialog or the error page has been shown; onAttachContext then skips
     * opening another error page when there is no network.
     */
    public boolean errorShown = false;
    /**
     * Cleared at the end of every resume, so the immersion bar setup runs only on the first
     * resume.
     */
    public boolean useImmersionBar = true;
    /**
     * True only until the first loadUrl call, which alone passes the URL through the page manager
     * and the cache.
     */
    public boolean shouldCacheUrl = true;
    /**
     * 表示WebViewPage是否命中了H5逐渐替换的url
     */
    public boolean hitH5Escape = false;
    public JavaScriptMethods jsMethods;
    /**
     * Guards closePage so the follow-up page is started at most once.
     */
    public boolean closeRequested = false;
    /**
     * When true and the web view has no back history, the system back key is sent to scripts as
     * onAndroidBackPressed.
     */
    public boolean backPressEnabled = false;
    /**
     * When true, the title bar back button at the start of history sends onLeftTopBackPressed
     * instead of closing the page.
     */
    public boolean leftTopBackMode = false;

    @Override
    public DefaultClickableItem createPresenter() {
        Bundle2 in = getBundle();
        if (in == null || !in.containsKey("h5_config")) {
            throw new IllegalArgumentException("使用WebViewPage，必须通过Bundle传入配置");
        }

        H5Config config = (H5Config) in.getObject("h5_config");
        DefaultClickableItem itemModel = null;
        if (config != null) {
            itemModel = config.getPresenter();
        }

        if (itemModel == null) {
            Uri uri = null;
            if (config != null && !TextUtils.isEmpty(config.getUrl())) {
                uri = Uri.parse(config.getUrl());
            }
            itemModel = uri == null ? new DefaultClickableItem(uri) : new UriParams(uri);
        }

        // The page is attached before returning because bindViews and the clients call mPresenter
        // throughout setup.
        itemModel.attachPage(this);
        return itemModel;
    }

    /**
     * 隐藏软键盘
     */
    public final void hideSoftInput(View token) {
        // Uses the view's application window token with no flags; a null view does nothing.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) token.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            //关闭软件盘
            imm.hideSoftInputFromWindow(token.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Registers the script bridges and installs the chrome and view clients on the current tab's
     * inner WebView. onH5Escape calls it again, so the clients and interfaces are re-applied to
     * whatever getCurrentWebView returns at that moment.
     */
    public final void bindJsInterfaces(JavaScriptMethods jsMethods1, MultiTabWebView webView1) {
        JsInterface ja = new JsInterface(jsMethods1);
        if (webView1 instanceof AmapWebView) {
            ((AmapWebView) webView1).setIsRequestFocusOnPageFinished(mPresenter.isRequestFocusOnPageFinished());
        }
        // Exposed to page scripts under the name jsInterface, wrapping the given
        // JavaScriptMethods; the KV bridge follows under kvInterface.
        webView1.addJavaScriptInterface(ja, "jsInterface");
        // 添加KV存储JS接口，供H5访问KV存储
        webView1.addJavaScriptInterface(new KvBridge(), "kvInterface");

        // Content debugging is a static switch and applies to every WebView in the process; the
        // settings after it apply only to the current inner WebView.
        WebView.setWebContentsDebuggingEnabled(false);
        webView1.getCurrentWebView().getSettings().setAllowFileAccess(false);
        webView1.getCurrentWebView().getSettings().setAllowFileAccessFromFileURLs(false);
        webView1.getCurrentWebView().getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView1.getCurrentWebView().getSettings().setSavePassword(false);

        webView1.getCurrentWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is drawn only while the URL differs from lastUrl. Example: the first
                // load of page A reaches 100, lastUrl becomes A and the bar hides 500 ms later; a
                // reload of A then leaves the bar untouched because lastUrl already equals A.
                String url = view.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    if (!TextUtils.equals(lastUrl, url)) {
                        progressBar.setProgress(newProgress);
                        if (newProgress == 100) {
                            lastUrl = url;
                            progressBar.postDelayed(() -> hideProgress(), 500);
                        }
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            private void hideProgress() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                ErrorLogger.debug(TAG, "onReceivedTitle " + title + ",isHitH5EEscape:" + hitH5Escape);
                // Titles are ignored while hitH5Escape is set; onPageStarted clears the flag at
                // the next load start.
                if (hitH5Escape) {
                    return;
                }

                pageTitle = title;
                // This literal title shows the error overlay regardless of loadError; the title is
                // still passed on for the title bar.
                if ("网页无法打开".equals(title)) {
                    termsContainer.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(title)) {
                    updateTitleIfNeeded(view.getUrl(), title);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only records the state that isFullScreen returns.
                fullScreen = true;
            }

            @Override
            public void onHideCustomView() {
                fullScreen = false;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Always returns true, keeping the callback; the answer arrives later through
                // handlePermissionResult and onResult.
                return requestStoragePermission(filePathCallback);
            }
        });

        webView1.getCurrentWebView().setWebViewClient(new LoggingWebViewClient() {
            // Whether the bundled error page forced the hidden title bar, status bar and progress
            // bar visible, so the next normal page can hide them again.
            private boolean connectErrorShown = false;
            // Set by main-load errors between onPageStarted and onPageFinished; decides whether
            // the error overlay is shown.
            private boolean loadError;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigation mode (type 2) never loads by itself; results 2 (dialog) and 3 (error
                // page) cancel this navigation, while 1 returns false and lets the WebView
                // continue.
                progressBar.setVisibility(View.VISIBLE);
                int ret = checkUrlSafety(getBundle(), url, 2);
                if ((ret == 2) || (ret == 3)) {
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Both flags are reset for each load so errors and escape state from the previous
                // page don't carry over.
                loadError = false;
                hitH5Escape = false;// 重置
                super.onPageStarted(view, url, favicon);
                // For the two bundled error pages the bars are forced visible only when the
                // presenter hides the title bar; the next non-error page reverses this and clears
                // the flag.
                if (url.equals("file:///android_asset/connect_error.html") || url.equals("file:///android_asset/not_found_error.html")) {
                    if (!mPresenter.isShowTitleBar()) {
                        titleBar.setVisibility(View.VISIBLE);
                        statusBar.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        connectErrorShown = true;
                    }
                } else if (connectErrorShown) {
                    if (!mPresenter.isShowTitleBar()) {
                        titleBar.setVisibility(View.GONE);
                        statusBar.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        connectErrorShown = false;
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ErrorLogger.debug(TAG, "onPageFinished start");
                // History changed, so the bottom back and forward buttons are re-enabled from
                // canGoBack and canGoForward.
                refreshNavButtons(webView, backButton, forwardButton);
                progressBar.setProgress(0);
                loadingParent.setVisibility(View.GONE);
                WebBackForwardList webBackForwardList = null;
                // Any Throwable from copying the history is logged and the title check below is
                // skipped.
                try {
                    webBackForwardList = view.copyBackForwardList();
                } catch (Throwable e) {
                    ErrorLogger.error(e);
                }
                if (webBackForwardList != null) {
                    WebHistoryItem item = webBackForwardList.getCurrentItem();
                    // Uses the history item's title when the item belongs to this URL and its
                    // title differs from pageTitle. Example: pageTitle "A" and history title "B"
                    // update the title to B; an empty pageTitle skips the update.
                    if (item != null && url.equals(item.getUrl())) {
                        String title = item.getTitle();
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)
                                && !title.equals(pageTitle)) {
                            updateTitleIfNeeded(view.getUrl(), title);
                        }
                    }
                }
                // After an escape swap the loading overlay stays visible and the error overlay
                // keeps its current state.
                if (hitH5Escape) {
                    loadingParent.setVisibility(View.VISIBLE);
                    return;
                }

                if (loadError) {
                    termsContainer.setVisibility(View.VISIBLE);
                } else {
                    termsContainer.setVisibility(View.GONE);
                }
                ErrorLogger.debug(TAG, "onPageFinished end");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (!request.isForMainFrame()) {
                    if (request.getUrl().getPath().endsWith("/favicon.ico")) {
                        return;
                    }
                }

                String filePath = Uri.parse(pageUrl).getPath();
                String reqPath = request.getUrl().getPath();
                if (filePath != null && filePath.equals(reqPath)) {
                    loadError = true;
                }
            }
        });
    }

    public boolean isBackPressEnabled() {
        return backPressEnabled;
    }

    public boolean isLeftTopBackMode() {
        return leftTopBackMode;
    }

    /**
     * Tags the event with this page's webUuid; a JSON error is only logged.
     */
    public final void notifyAndroidBackPressed() {
        try {
            JSONObject data = new JSONObject();
            data.put("webUUid", webUuid);
            JsBridge.getInstance().sendEvent("onAndroidBackPressed", data);
        } catch (JSONException e) {
            ErrorLogger.error(e);
        }
    }

    /**
     * Same payload as notifyAndroidBackPressed, but sent for the title bar back button when
     * leftTopBackMode is on.
     */
    public final void notifyLeftTopBackPressed() {
        try {
            JSONObject data = new JSONObject();
            data.put("webUUid", webUuid);
            JsBridge.getInstance().sendEvent("onLeftTopBackPressed", data);
        } catch (JSONException e) {
            ErrorLogger.error(e);
        }
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    @NonNull
    public MultiTabWebView getCurrentWebView() {
        if (baichuanMode) {
            StringBuilder sb = new StringBuilder();
            sb.append("get webview in baichuan mode\n");
            Exception exception = new Exception((pageUrl == null) ? "" : pageUrl);
            StackTraceElement[] stackTraceElements = exception.getStackTrace();
            if (stackTraceElements != null && stackTraceElements.length > 0) {
                for (StackTraceElement element : stackTraceElements) {
                    if (element != null && !TextUtils.isEmpty(element.toString())) {
                        sb.append(element.toString());
                        sb.append("\n");
                    }
                }
            }
        }
        return webView;
    }

    /**
     * Needs webView to exist already; bindViews calls it once, right before bindJsInterfaces.
     */
    public JavaScriptMethods createJsMethods() {
        return new JavaScriptMethods(new JsPageHost(this), webView, new JsLogger());
    }

    @Override
    public boolean isUrlCacheable(String url) {
        if (url.contains("trafficViolations/index.html")) {
            return false;
        }
        return !url.contains("carAchieve/rank.html");
    }

    @Override
    public void onAttachContext(Context context) {
        super.onAttachContext(context);
        setPageType(1);
        setContentView(inflateLayout());
        //键盘监听
        AjxSoftKeyboardListener.getInstance().addListener(softKeyboardListener);
        bindViews();
        // 有网络、无参数或加载本地文件时可正常加载
        boolean canLoad = false;
        Bundle2 in = getBundle();

        if (NetworkUtils.isNetworkConnected(getContext())) {
            canLoad = true;
        } else if (in == null) {
            canLoad = true;
        } else if (in.containsKey("h5_config")) {
            H5Config config = (H5Config) in.getObject("h5_config");
            String uriStr = config.getUrl();
            if (uriStr.startsWith("file")) {
                canLoad = true;
            }
        }
        if (!canLoad) {
            if (!errorShown) {
                finish();
                startPage(WebErrorPage.class, in);
            }
        }
        // Turns on hardware acceleration for the whole activity window, not only this page.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    /**
     * The height argument is ignored; only the shown or hidden state is sent to scripts as an
     * h5_softKeyboard event.
     */
    public AjxSoftKeyboardListener.SoftKeyboardChangeListener softKeyboardListener = new AjxSoftKeyboardListener.SoftKeyboardChangeListener() {

        @Override
        public void onSoftKeyboardShown(int Height) {
            JsBridge.getInstance().sendEvent("h5_softKeyboard", "onSoftKeyboardShown");
        }

        @Override
        public void onSoftKeyboardHidden(int Height) {
            JsBridge.getInstance().sendEvent("h5_softKeyboard", "onSoftKeyboardHidden");
        }
    };

    /**
     * 设置网页加载进度条的颜色
     */
    public final void applyProgressDrawable() {
        String lineColor = AppSettings.getInstance().getPrefs().getString("progressColor", "#FFFFFF");//白色
        GradientDrawable frontDrawable = new GradientDrawable();
        frontDrawable.setColor(ColorUtils.parseColor(lineColor, "#FFFFFF"));
        ClipDrawable clipDrawable = new ClipDrawable(frontDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        //透明背景
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor("#00000000"));
        Drawable[] drawablse = new Drawable[]{bgDrawable, clipDrawable};
        LayerDrawable layer = new LayerDrawable(drawablse);
        progressBar.setProgressDrawable(layer);
    }

    /**
     * 设置标题与左上角图标样式
     */
    public final void applyTitleStyle() {
        // Any value other than "1" or "0" uses the stored navH5TitleColor, with "#333333" as both
        // default and fallback.
        if (!TextUtils.isEmpty(titleStyle) && "1".equals(titleStyle)) {
            titleBar.getmTitleTView().setTextColor(Color.parseColor("#222222"));
        } else if (!TextUtils.isEmpty(titleStyle) && "0".equals(titleStyle)) {
            titleBar.getmTitleTView().setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            String titleColor = AppSettings.getInstance().getPrefs().getString("navH5TitleColor", "#333333");
            titleBar.getmTitleTView().setTextColor(ColorUtils.parseColor(titleColor, "#333333"));
        }
        //左上角图标(上一级)更换
        String backIcon = AppSettings.getInstance().getPrefs().getString("navH5BackIcon", "");
        // Each icon is replaced only when a stored icon name exists and an Ajx context is found on
        // the page stack; otherwise the layout's icon stays.
        if (!TextUtils.isEmpty(backIcon)) {
            IAjxContext ajxContext = getAjxContext2();
            if (ajxContext != null) {
                titleBar.getmBackImg().setImageBitmap(IconLoader.loadBitmap(ajxContext, backIcon));
            }
        }
        //右上角刷新按钮更换
        String refreshIcon1 = AppSettings.getInstance().getPrefs().getString("refreshIcon", "");
        if (!TextUtils.isEmpty(refreshIcon1)) {
            IAjxContext ajxContext = getAjxContext2();
            if (ajxContext != null) {
                refreshIcon.setImageBitmap(IconLoader.loadBitmap(ajxContext, refreshIcon1));
            }
        }


    }

    /**
     * 设置标题栏背景
     */
    public final void applyNavBackground() {
        // An explicit titleBarColor wins; otherwise a left-to-right gradient from stored start and
        // end colors is used, both white by default. resume paints the status bar with the same
        // gradient.
        if (!TextUtils.isEmpty(titleBarColor)) {
            titleBar.setBackgroundColor(ColorUtils.parseColor(titleBarColor, "#FFFFFF"));
        } else {
            String startColor = AppSettings.getInstance().getPrefs().getString("navH5StartColor", "#FFFFFF");
            String endColor = AppSettings.getInstance().getPrefs().getString("navH5EndColor", "#FFFFFF");
            int[] colors = {ColorUtils.parseColor(startColor, "#FFFFFF"), ColorUtils.parseColor(endColor, "#FFFFFF")};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            drawable.setShape(GradientDrawable.RECTANGLE);
            titleBar.setBackground(drawable);
        }
    }

    /**
     * Walks the page stack from index 0 and returns the context of the first Ajx3Page found, or
     * null when the stack is empty or holds none.
     */
    public final IAjxContext getAjxContext2() {
        IAjxContext ajxContext = null;
        List<Item> backpageStack = PageStack.getItems();
        if ((backpageStack != null) && (!backpageStack.isEmpty())) {
            for (int i = 0; i < backpageStack.size(); i++) {
                PageContext page = PageStack.getPage(i);
                if (page instanceof Ajx3Page) {
                    ajxContext = ((Ajx3Page) page).getAjxView().getAjxContext();
                    break;
                }
            }
        }
        return ajxContext;
    }

    public boolean isHitH5Escape() {
        return hitH5Escape;
    }

    public void setBackPressEnabled(boolean backPressEnabled) {
        this.backPressEnabled = backPressEnabled;
    }

    /**
     * Called by the web view's escape listener: it flags the page so titles are ignored, loads the
     * replacement URL, and re-binds interfaces and clients. onPageStarted resets the flag at every
     * load start.
     */
    private void onH5Escape(String url) {
        hitH5Escape = true;
        ErrorLogger.debug(TAG, "hitH5Escape:" + url);
        webView.reloadNewUrl(url);
        bindJsInterfaces(jsMethods, webView);
    }

    /**
     * The callback is stored before the asynchronous permission request, because
     * handlePermissionResult and onResult answer it later.
     */
    public final boolean requestStoragePermission(ValueCallback<Uri[]> valueCallback) {
        this.filePathCallback = valueCallback;
        ServiceLocator.getService(PermissionService.class).requestPermissions(
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                }, "", this::handlePermissionResult);
        return true;
    }

    private void handlePermissionResult(PermissionChecker result) {
        // Granted opens the camera/gallery page; denied answers the chooser with null right away.
        if (result.isGranted()) {
            openCameraAndGallery();
            return;
        }
        clearFilePathCallback();
    }

    /**
     * A WebView waits for one answer per chooser request, so every path after onShowFileChooser
     * ends either here or in onResult's OK branch; a second call does nothing because the field is
     * cleared.
     */
    public final void clearFilePathCallback() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    public final void openCameraAndGallery() {
        // The same request code is matched in onResult to send the picked image back to the
        // chooser.
        startPageForResult(H5LaunchCameraAndGalleryPage.class, null, 4369);
    }

    /**
     * Reads h5_config, which createPresenter has already required, and sets up the URL, colors and
     * bars. It must run after createJsMethods, because it calls jsMethods.setRightBtn and, through
     * checkUrlSafety in load mode, starts the first load.
     */
    public final void setupPageParams() {
        Bundle2 in = getBundle();
        H5Config config = (H5Config) in.getObject("h5_config");
        //多标签页
        webView.setSupportMultiTab(mPresenter.isSupportMultiTab());

        pageUrl = config.getUrl();
        titleBarColor = config.getTitleBarColor();
        // Example: "FF0000" becomes "#FF0000"; a value that already contains '#' is kept as it is.
        if (!TextUtils.isEmpty(titleBarColor) && !titleBarColor.contains("#")) {
            titleBarColor = "#" + titleBarColor;
            titleBarColor = titleBarColor.trim();
        }
        titleStyle = config.getTitleStyle();
        // Type 1 means this call loads pageUrl itself when the policy allows it; the returned code
        // is not used here.
        checkUrlSafety(in, pageUrl, 1);
        JsBridge.getInstance().sendEvent("onNativePageOpen", pageUrl);
        if (mPresenter.isShowBottomBar()) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        if (mPresenter.isShowExBackButton()) {
            titleBar.setWidgetVisibility(2, View.VISIBLE);
        } else {
            titleBar.setWidgetVisibility(2, View.GONE);
        }
        if (mPresenter.isShowTitleBar()) {
            if (!TextUtils.isEmpty(mPresenter.getDefaultTitle())) {
                setTitleText(mPresenter.getDefaultTitle());
            }
        } else {
            // Without a title bar the status bar and progress bar are hidden too; onPageStarted
            // can show them again for the bundled error pages.
            titleBar.setVisibility(View.GONE);
            statusBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        DefaultClickableItem.ClickAction actionMetaData = mPresenter.getRightAction();
        // Hands the right action text view to jsMethods; this is why jsMethods must exist before
        // this method runs.
        jsMethods.setRightBtn(titleBar.findViewById(com.autonavi.minimap.common.R.id.title_action_text));

        // Widget 33 ends up visible only when the presenter has a right action and gone otherwise;
        // the INVISIBLE here is always overwritten.
        titleBar.setWidgetVisibility(33, View.INVISIBLE);
        if (actionMetaData != null) {
            titleBar.setWidgetVisibility(33, View.VISIBLE);
            if (!TextUtils.isEmpty(actionMetaData.getActionText())) {
                titleBar.setActionText(actionMetaData.getActionText());
            }
        } else {
            titleBar.setWidgetVisibility(33, View.GONE);
        }
        // Refreshed at once so the bottom buttons match the history before the first load
        // finishes.
        webView.setMultiTabHandle(this);
        //完成上一页/后退按钮状态的初始加载
        refreshNavButtons(webView, backButton, forwardButton);
    }

    /**
     * 返回 1: 正常加载 2: 弹框确认 3: 拦截
     */
    public int checkUrlSafety(Bundle2 in, String url, int type) {
        WebViewCache webViewCache = webView.getWebViewCache();
        if (webViewCache != null) {
            // Every checked URL is recorded in the cache, mapped to itself, before any decision is
            // made.
            webViewCache.recordUrl(url, url);
        }
        //云控安全URL策略
        String safeUrlControl = getSafeUrlControl();
        if (TextUtils.isEmpty(safeUrlControl)) {
            if (type == 1) {
                loadUrl(url);
            }
            return 1;
        }
        try {
            JSONObject controlObj = new JSONObject(safeUrlControl);
            int controlType = controlObj.optInt("type");
            JSONArray controlArray = controlObj.optJSONArray("whiteList");
            if (controlType == 0) {
                //允许所有
                if (type == 1) {
                    loadUrl(url);
                }
                return 1;
            }

            if (controlType == 1) {
                //基于内部白名单跳转
                int level = getWhiteListLevel(url);
                return handleSafeControlResult(level, type, in, url);
            }
            if (controlType == 2) {
                int level = getWhiteListLevel(url);
                int result = matchWhiteList(controlArray, url);
                if (result == 1) {
                    if (type == 1) {
                        loadUrl(url);
                    }
                    return 1;
                } else if (result == 3) {
                    return showErrorPage(in, type);
                }
                return handleSafeControlResult(level, type, in, url);
            } else {
                //白名单跳转
                int result = matchWhiteList(controlArray, url);
                // Result 4 (no entry matched, or an empty list) is treated as allowed, the same as
                // 1.
                if (result == 1 || result == 4) {
                    if (type == 1) {
                        loadUrl(url);
                    }
                    return 1;
                } else if (result == 3) {
                    return showErrorPage(in, type);
                }
            }
        } catch (JSONException e) {
            ErrorLogger.error(e);
        }
        return 1;
    }

    /**
     * Maps a level from getWhiteListLevel to an action: 1 allows, 2 asks for confirmation, and
     * anything else (3) loads anyway but reports the URL.
     */
    public final int handleSafeControlResult(int level, int type, Bundle2 in, String url) {
        if (level == 1) {
            if (type == 1) {
                loadUrl(url);
            }
            return 1;
        } else if (level == 2) {
            return showUnsafeUrlDialog(url, type);
        } else {
            return reportUnsafeUrl(url, type);
        }
    }

    /**
     * Never blocks: it loads in type 1, always returns 1, and sends a webview event carrying the
     * URL and the action through the JsBridge service. Any failure while reporting is only logged.
     */
    public final int reportUnsafeUrl(String url, int type) {
        if (type == 1) {
            loadUrl(url);
        }
        try {
            JSONObject data = new JSONObject();
            data.put("url", url);
            data.put("action", "safeControlInvaildUrl");
            JsBridge sender = ServiceLocator.getService(JsBridge.class);
            sender.sendEvent("webview", data.toString());
        } catch (Exception e) {
            ErrorLogger.error(e);
        }
        return 1;
    }

    /**
     * Returns 2 at once and decides later. The positive button (DialogInterface BUTTON_POSITIVE,
     * -1) loads the URL, including in type 2 where the original navigation was cancelled; the
     * negative button (-2) finishes the page only on initial load.
     */
    public final int showUnsafeUrlDialog(String url, int type) {
        errorShown = true;
        AlertViewNew.Builder builder = new AlertViewNew.Builder(getContext());
        builder.setTitle(getString(com.autonavi.minimap.common.R.string.web_url_error_tip));
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(true);
        DialogCallback dialogCallback = new DialogCallback() {
            @Override
            public void onClick(AlertViewNew alertViewNew, int which) {
                if (alertViewNew != null) {
                    WebViewPage.this.dismissAlert(alertViewNew);
                }
                if (which == -1) {
                    loadUrl(url);
                } else if (which == -2) {
                    if (type == 1) {
                        WebViewPage.this.finish();
                    }
                }

            }
        };
        builder.setNegativeButton("取消", dialogCallback);
        builder.setPositiveButton("确认", dialogCallback);
        showAlert(builder.create());
        return 2;
    }

    /**
     * 返回 1: 允许 3: 禁止 4: 未命中
     */
    public final int matchWhiteList(JSONArray controlArray, String url) {
        if (controlArray == null || controlArray.length() < 1) {
            return 4;
        }
        for (int i = 0; i < controlArray.length(); i++) {

            JSONObject control = controlArray.optJSONObject(i);
            int state = control.optInt("state");
            String controlUrl = control.optString("url");
            if (!TextUtils.isEmpty(controlUrl)) {
                url = UrlUtils.normalizeUrl(url);
                if (url.startsWith(controlUrl)) {
                    if (state == 1) {
                        return 1;
                    } else {
                        return 3;
                    }
                }
            }
        }
        return 4;
    }

    /**
     * Resolves the URL through the cache, then reads a JSON array from the local store; a missing,
     * empty or malformed list gives 1. For a prefix-matching entry, effectFlag 1 returns 2 when
     * level is 1 and 1 otherwise; effectFlag 2 does the same while now is at or before endTime,
     * else returns 3. Other flags keep scanning.
     */
    public final int getWhiteListLevel(String url) {
        try {
            WebViewCache webViewCache = webView.getWebViewCache();
            if (webViewCache != null) {
                url = webViewCache.resolveUrl(url);
            }
            KeyValueStore3 kv = ServiceLocator.getService(KeyValueStore3.class);
            String whiteListStr = kv.get(MonitorStoreKey.safe_url_white_list.toString()).getString("white_list", "");
            if (TextUtils.isEmpty(whiteListStr)) {
                return 1;
            }
            JSONArray whiteListA = new JSONArray(whiteListStr);
            if (whiteListA.length() < 1) {
                return 1;
            }
            // Only the last scanned entry decides a scan that ends without returning. Example: [A
            // matching with effectFlag 0, B not matching] gives 3; [B, A] gives 1.
            boolean lastUnmatched = false;
            for (int i = 0; i < whiteListA.length(); i++) {
                JSONObject entry = whiteListA.getJSONObject(i);
                String controlUrl = entry.optString("url");
                int level = entry.optInt("level");
                int effectFlag = entry.optInt("effectFlag");
                long effectEndTime = entry.optLong("endTime");
                long now = System.currentTimeMillis();
                if (!TextUtils.isEmpty(controlUrl) && url.startsWith(controlUrl)) {
                    if (effectFlag == 1) {
                        //一直生效
                        return level == 1 ? 2 : 1;
                    } else if (effectFlag == 2) {
                        //时间区间生效
                        if (now <= effectEndTime) {
                            return level == 1 ? 2 : 1;
                        } else {
                            return 3;
                        }
                    }
                    lastUnmatched = false;
                } else {
                    lastUnmatched = true;
                }
            }
            if (lastUnmatched) {
                return 3;
            }
        } catch (JSONException e) {
            ErrorLogger.error(e);
        }
        return 1;
    }

    /**
     * With no bundle it returns 3 without showing anything. Otherwise it marks errorShown,
     * finishes the page only on initial load, and opens WebErrorPage with error_typy "1" put into
     * the passed bundle.
     */
    public final int showErrorPage(Bundle2 in, int type) {
        if (in == null) {
            return 3;
        }
        errorShown = true;
        if (type == 1) {
            finish();
        }
        in.putString("error_typy", "1");
        startPage(WebErrorPage.class, in);
        return 3;
    }

    /**
     * Reads the safeUrlControl string from the remote config key ajx_cloud_nativeCloud. It returns
     * empty when the config is missing, lacks the key or is not JSON, and checkUrlSafety treats
     * empty as allow-all.
     */
    public static String getSafeUrlControl() {
        RemoteConfig confService = ServiceLocator.getService(RemoteConfig.class);
        String config = confService.getString("ajx_cloud_nativeCloud", "");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject cloudConfig = new JSONObject(config);
                if (cloudConfig.has("safeUrlControl")) {
                    return cloudConfig.optString("safeUrlControl");
                }
                return "";
            } catch (JSONException e) {
                ErrorLogger.error(e);
                return "";
            }
        }
        return "";
    }

    /**
     * Only the first call notifies the page manager, resolves the original URL through the cache,
     * lets the page manager rewrite the URL, records original, given and rewritten forms in the
     * cache, and loads the rewritten URL. Later calls, such as dialog-confirmed URLs, load the URL
     * unchanged.
     */
    public final void loadUrl(String url) {
        if (shouldCacheUrl) {
            getPageManager().onLoadUrl(url);
            WebViewCache webViewCache = webView.getWebViewCache();
            String originUrl = url;
            if (webViewCache != null) {
                originUrl = webViewCache.resolveUrl(url);
            }

            String newUrl = getPageManager().processUrl(url);
            if (webViewCache != null) {
                webViewCache.updateUrl(originUrl, url, newUrl);
            }
            url = newUrl;
            shouldCacheUrl = false;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onResult(int resultCode, PageResult.ResultType resultCodeStr, Bundle2 data) {
        // Only this request code with an OK result answers the chooser with a one-element array
        // holding data's image_uri; every other outcome answers null. Without a pending callback,
        // this request code is ignored.
        if (resultCode == 4369) {
            if (filePathCallback == null) return;
            Uri[] res = null;
            if (resultCodeStr == PageResult.ResultType.OK) {
                Uri result = null;
                if (data != null) {
                    result = (Uri) data.getObject("image_uri");
                }
                res = new Uri[]{result};
                filePathCallback.onReceiveValue(res);
                filePathCallback = null;
            } else {
                clearFilePathCallback();
            }
        } else {
            clearFilePathCallback();
        }
    }

    @Override
    public PageType getPageType() {
        return PageType.WEB_VIEW_PAGE;
    }

    /**
     * 获取WebView当前正在加载的url
     *
     * @return url
     */
    public String getWebViewUrl() {
        // Returns an empty string before bindViews creates the web view.
        if (webView == null) {
            return "";
        } else {
            return webView.getUrl();
        }
    }

    public static String extractHost(String url) {
        String host;
        try {
            URL urlObj = new URL(url);
            host = urlObj.getHost();
        } catch (Exception e) {
            host = url.indexOf("/") > 0 ? url.substring(0, url.indexOf("/")) : "";
        }
        return host;
    }

    /**
     * True as soon as one char lies in one of the five listed blocks; null or empty input gives
     * false.
     */
    public static boolean containsCjk(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }

        boolean b = false;
        char[] charArray = string.toCharArray();
        for (char c : charArray) {
            Character.UnicodeBlock charUb = Character.UnicodeBlock.of(c);
            if (charUb == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || charUb == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || charUb == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || charUb == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                    || charUb == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Splits the title into single-character pieces and tests each non-empty piece with
     * containsCjk, stopping at the first hit.
     */
    public final boolean containsChineseChars(String title) {
        String[] items = title.split("");
        boolean isChineseChars = false;
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            if (!TextUtils.isEmpty(item)) {
                if (containsCjk(item)) {
                    isChineseChars = true;
                    break;
                }
            }
        }
        return isChineseChars;
    }

    /**
     * Decides whether a title is real text rather than a URL-like string. Any CJK char gives true;
     * a non-empty host from extractHost gives false. Otherwise the result is true only when the
     * title differs from the URL and the pattern finds no word, dotted or path-like run at its
     * end. Example: "example.com" gives false, "新闻" gives true.
     */
    public final boolean shouldReplaceTitle(String title, String url) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            return false;
        }

        if (containsChineseChars(title)) {
            return true;
        }

        String host = extractHost(title);
        if (!TextUtils.isEmpty(host)) return false;

        Pattern pattern = Pattern.compile("((http|https)://)?\\w+([.]\\w+)*(/\\w+)*([?]\\w+=\\w+)?([&]\\w+=\\w+)*([.](html|htm))*$");
        Matcher matcher = pattern.matcher(title);
        return !url.equals(title) && !matcher.find();
    }

    public final void updateTitleIfNeeded(String url, String title) {
        // Does nothing when the presenter hides the title bar.
        if (!mPresenter.isShowTitleBar() || title == null) {
            return;
        }

        if (shouldReplaceTitle(title, url)) {
            // A replaceable title starting with "http" becomes the presenter's default title, or
            // the app name when there is none.
            if (title.startsWith("http")) {
                title = getString(com.autonavi.minimap.common.R.string.app_name);
                if (!TextUtils.isEmpty(mPresenter.getDefaultTitle())) {
                    title = mPresenter.getDefaultTitle();
                }
            }
            setTitleText(title);
        } else if ("file:///android_asset/connect_error.html".contains(title) || "file:///android_asset/not_found_error.html".contains(title)) {
            setTitleText("出错了");
        } else {
            if (TextUtils.isEmpty(mPresenter.getDefaultTitle())) {
                setTitleText("");
            } else {
                setTitleText(mPresenter.getDefaultTitle());
            }
        }
    }

    /**
     * Empty or null clears the title. A title without any CJK character leaves the current title
     * unchanged; any other is set bold at 17 dip.
     */
    public final void setTitleText(String title) {
        if (TextUtils.isEmpty(title)) {
            titleBar.setTitle("");
            return;
        }

        if (!containsChineseChars(title)) {
            return;
        }

        SpannableString spannableString = new SpannableString(title);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(17, true);
        spannableString.setSpan(sizeSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleBar.setTitle(spannableString);
    }

    /**
     * Order: presenter interception, hide the keyboard, go back in web history when possible,
     * otherwise notify scripts in leftTopBackMode, otherwise close the page.
     */
    public View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPresenter.isBackIntercepted()) {
                return;
            }
            hideSoftInput(v);
            if (webView.canGoBack()) {
                webView.goBack();
                refreshNavButtons(webView, backButton, forwardButton);
                return;
            }

            if (isLeftTopBackMode()) {
                notifyLeftTopBackPressed();
                return;
            }
            closePage();
        }
    };

    /**
     * Always closes the page, ignoring web history and leftTopBackMode.
     */
    public View.OnClickListener onExBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideSoftInput(v);
            closePage();
        }
    };

    /**
     * The presenter's right action comes first, then the script-registered right button handler;
     * when neither consumes the click, the page reloads.
     */
    public View.OnClickListener onActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DefaultClickableItem.ClickAction clickAction = mPresenter.getRightAction();
            if (clickAction != null && clickAction.onClick(v)) {
                return;
            }

            if (jsMethods.doRightBtnFunction()) {
                return;
            }

            webView.reload();
        }
    };

    /**
     * Attached to the error overlay's refresh text in bindViews.
     */
    public View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (webView != null) webView.reload();
        }
    };


    @Override
    @Nullable
    public String getUrl() {
        return getWebViewUrl();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            if (mPresenter.isPageBackDisabled()) {
                return;
            }
            webView.goBack();
            progressBar.setVisibility(View.GONE);
            refreshNavButtons(webView, backButton, forwardButton);
        } else if (view == forwardButton) {
            if (mPresenter.isPageForwardDisabled()) {
                return;
            }
            webView.goForward();
            progressBar.setVisibility(View.GONE);
            refreshNavButtons(webView, backButton, forwardButton);
        } else if (view == reloadButton) {
            if (mPresenter.isPageReloadDisabled()) {
                return;
            }
            webView.reload();
        }
    }

    /**
     * A random UUID without dashes (32 hex chars), fixed for the page's lifetime and sent with
     * both back events.
     */
    public final String webUuid = UUID.randomUUID().toString()
            .replace("-", "");

    public String getWebUuid() {
        return webUuid;
    }

    /**
     * The layout must contain every id that bindViews looks up.
     */
    public View inflateLayout() {
        return LayoutInflater.from(getContext()).inflate(com.autonavi.minimap.common.R.layout.new_webview_fragment, null);
    }

    /**
     * Order matters: the web view must exist before createJsMethods and bindJsInterfaces, and both
     * must come before setupPageParams, which uses jsMethods and starts the load. Styling runs
     * last.
     */
    public void bindViews() {
        RelativeLayout webViewLayout = (RelativeLayout) findViewById(com.autonavi.minimap.common.R.id.load_webview_layout);
        loadingParent = (RelativeLayout) findViewById(com.autonavi.minimap.common.R.id.loading_parent);
        termsContainer = (ViewGroup) findViewById(com.autonavi.minimap.common.R.id.vg_terms_web_view_container);
        findViewById(com.autonavi.minimap.common.R.id.tv_terms_refresh).setOnClickListener(refreshClickListener);
        // Page manager markers bracket web view creation and, further down, the script binding.
        getPageManager().markWebViewCreateStart();
        webView = new AmapWebView(getContext());
        getPageManager().markWebViewCreateEnd();
        // The UI creator supplies a hidden progress bar, returns false from layoutViews and gives
        // no progress config; visible progress comes from the layout's loading_bar.
        webView.setUICreator(new WebViewUiCreator() {
            @Override
            @Nullable
            public ProgressBar createProgressBar() {
                ProgressBar bar = new ProgressBar(WebViewPage.this.getContext());
                bar.setVisibility(View.GONE);
                return bar;
            }

            @Override
            public boolean layoutViews(@NonNull RelativeLayout layout, @NonNull View view, @NonNull ProgressBar bar) {
                return false;
            }

            @Override
            @Nullable
            public ProgressConfig createProgressConfig() {
                return null;
            }
        });
        webView.setH5EscapeListener(url -> onH5Escape(url));
        webView.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Index 0 places the web view beneath the layout's other children, such as the overlays.
        webViewLayout.addView(webView, 0, params);
        statusBar = findViewById(com.autonavi.minimap.common.R.id.statusBar);
        titleBar = (TitleBar) findViewById(com.autonavi.minimap.common.R.id.titleBar);
        progressBar = (ProgressBar) findViewById(com.autonavi.minimap.common.R.id.loading_bar);
        progressBar.setProgress(0);
        refreshIcon = (ImageView) findViewById(com.autonavi.minimap.common.R.id.img_refresh);
        // Both widgets start hidden; setupPageParams sets their final visibility.
        titleBar.setWidgetVisibility(33, View.GONE);
        titleBar.setWidgetVisibility(2, View.GONE);
        titleBar.setOnBackClickListener(onBackClickListener);
        titleBar.setOnExBackClickListener(onExBackClickListener);
        titleBar.setOnActionClickListener(onActionClickListener);
        bottomBar = findViewById(com.autonavi.minimap.common.R.id.id_web_bottom);
        backButton = (ImageButton) findViewById(com.autonavi.minimap.common.R.id.page_last);
        forwardButton = (ImageButton) findViewById(com.autonavi.minimap.common.R.id.page_next);
        reloadButton = (ImageButton) findViewById(com.autonavi.minimap.common.R.id.page_reload);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        getPageManager().markJsBindStart();
        jsMethods = createJsMethods();
        bindJsInterfaces(jsMethods, webView);
        getPageManager().markJsBindEnd();
        setupPageParams();
        applyProgressDrawable();
        applyNavBackground();
        applyTitleStyle();
        loadingParent.setVisibility(mPresenter.isShowLoading() ? View.VISIBLE : View.GONE);
        // Clears the toolbar of the top activity when that activity hosts one.
        Activity topActivity = AMapAppGlobal.getTopActivity();
        if (topActivity instanceof ToolbarHost) {
            ((ToolbarHost) topActivity).setToolbar(null);
        }
    }

    @Override
    public PageResult.BackType getBackNavType() {
        if (isBackPressEnabled()) {
            if (webView != null && !webView.canGoBack()) {
                notifyAndroidBackPressed();
                return PageResult.BackType.TYPE_NORMAL;
            }
        }

        return super.getBackNavType();
    }

    public void setLeftTopBackMode(boolean leftTopBackMode) {
        this.leftTopBackMode = leftTopBackMode;
    }

    @Override
    public void onDestroyPage() {
        AjxSoftKeyboardListener.getInstance().removeListener(softKeyboardListener);
        closePage();
        UiExecutor.postDelayed(this::destroyWebView, 500);
    }

    /**
     * Drops jsMethods before destroying the web view, then releases this page's event bus entries,
     * keyed by toString().
     */
    private void destroyWebView() {
        if (jsMethods != null) {
            jsMethods.onDestroy();
            jsMethods = null;
        }
        if (webView != null) {
            webView.destroy();
        }
        NativeEventBus.getInstance().release(this.toString());
    }

    /**
     * 关闭页面
     */
    public final void closePage() {
        // closeRequested makes the follow-up page start only once, even though closePage runs from
        // back handling, the title bar and onDestroyPage; finish runs every time.
        if (nextPageClass != null && arguments != null && !closeRequested) {
            closeRequested = true;
            startPageForResult(nextPageClass, arguments, requestCode);
        }
        finish();
    }

    @Override
    public PageResult.BackType onBack() {
        if ((webView != null) && (webView.canGoBack())) {
            String webUrl = webView.getUrl();
            if (!TextUtils.isEmpty(webUrl) && webUrl.contains("trafficViolations/index.html")) {
                closePage();
            } else {
                webView.goBack();
                progressBar.setVisibility(View.GONE);
            }
            refreshNavButtons(webView, backButton, forwardButton);
            return PageResult.BackType.TYPE_IGNORE;
        } else {
            closePage();
            return PageResult.BackType.TYPE_NORMAL;
        }
    }

    @Override
    public void pause() {
        super.pause();
        String url = getUrl();
        // Persists and then releases the cache entry for the current URL; nothing happens before a
        // URL exists.
        if (!TextUtils.isEmpty(url)) {
            WebCacheManager.persist(url);
            WebCacheManager.release(url);
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (ImmersiveStatusBarUtil.isDeviceSupportImmersive()) {
            int statusBarHeight = ImmersiveStatusBarUtil.getStatusBarHeight(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBar.setLayoutParams(params);
            String startColor = AppSettings.getInstance().getPrefs().getString("navH5StartColor", "#FFFFFF");
            String endColor = AppSettings.getInstance().getPrefs().getString("navH5EndColor", "#FFFFFF");
            int[] colors = {ColorUtils.parseColor(startColor, "#FFFFFF"), ColorUtils.parseColor(endColor, "#FFFFFF")};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            drawable.setShape(GradientDrawable.RECTANGLE);
            statusBar.setBackground(drawable);
            ImmersiveStatusBarUtil.setStatusBarLightMode(getActivity(), Color.parseColor("#00000000"));
            if (useImmersionBar) {
                boolean darkFont = !"lightContent".equals(AppSettings.getInstance().getPrefs().getString("statusH5barstyle", ""));
                ImmersionBar.with(getActivity()).statusBarDarkFont(darkFont).navigationBarEnable(false).init();
            }
        }
        // 沉浸式状态栏只在首次显示时初始化
        useImmersionBar = false;
    }

    /**
     * Does nothing when any argument is null, which covers calls made before bindViews finishes.
     */
    public final void refreshNavButtons(MultiTabWebView view, View back, View forward) {
        if (view != null && back != null && forward != null) {
            back.setEnabled(view.canGoBack());
            forward.setEnabled(view.canGoForward());
        }
    }
}

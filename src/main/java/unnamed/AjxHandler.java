/*
 * Turns a view intent into an AJX page launch. canHandle checks for a "path" query on the URI;
 * handle opens Ajx3Page above the current top page, with that path as "url" and the "data" query
 * as "jsData". lastUri keeps the URI just opened until prepare clears it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.valdevia.ajx3.Ajx3Page;

/**
 * An intent naming an AJX page (query "path", e.g. path://bundle/src/Page.page.js) opens that page
 * on the page stack, with the query "data" as its script data.
 */
public class AjxHandler {
    public final Activity activity;
    /**
     * The URI of the last successful handle; null before any handle and after prepare.
     */
    public Uri lastUri;

    public AjxHandler(Activity activity) {
        this.activity = activity;
    }

    public static boolean canHandle(Intent intent) {
        Uri uri = intent.getData();
        // Opaque URIs such as mailto: can't carry queries and getQueryParameter throws on them, so
        // isHierarchical rules them out first.
        return uri != null && uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter("path"));
    }

    /** Forgets the page opened by the previous dispatch. */
    public void prepare() {
        lastUri = null;
    }

    public boolean handle(Intent intent) {
        Page top = PageStack.getTopPage();
        // With no page on the stack there is nothing to launch from, and the intent is left
        // unhandled.
        if (top == null) {
            return false;
        }
        // Expects an intent canHandle accepted, so its data URI is present.
        Uri uri = intent.getData();
        Bundle2 params = new Bundle2();
        params.putString("url", uri.getQueryParameter("path"));
        params.putValue("jsData", uri.getQueryParameter("data"));
        PageLauncher.startPage(top, Ajx3Page.class, params);
        lastUri = uri;
        return true;
    }
}

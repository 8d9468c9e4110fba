/*
 * Checks that a deep link arriving before the main AJX page has loaded is queued and then
 * delivered. It also checks that a later link naming an AJX page opens that page at once. The AJX
 * load is delayed with AjxView.loadDelayMillis, and time is advanced on the main looper;
 * schemeMessages reads what was posted to Ajx.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.widget.AjxView;
import com.valdevia.ajx3.Ajx3Page;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.PageStack;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    private static List<String> schemeMessages() {
        // Keeps only the two scheme messages, each written as its name, a space and its payload.
        List<String> found = new ArrayList<>();
        for (String[] message : Ajx.getInstance().postedMessages) {
            if (message[0].equals("_on_ajx_proxy_h5_scheme") || message[0].equals("h5Scheme")) {
                found.add(message[0] + " " + message[1]);
            }
        }
        return found;
    }

    @Test
    public void aDeepLinkWaitsForTheMainPageThenReachesIt() {
        AppLauncher.grantStartPermissions();
        // The main page shows only after 1000 ms of looper time; AppLauncher.reset sets this back
        // to 0.
        AjxView.loadDelayMillis = 1000;
        String link = "valdevia://order/detail?ajx_proxy_h5=1&id=7";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Built straight from the VIEW intent, without going through the splash.
        ActivityController<NewMapActivity> main = Robolectric.buildActivity(NewMapActivity.class, view).setup();

        // At 300 ms the page is still loading, so the link waits in intentQueue and nothing is
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, main.get().intentQueue.size());
        assertEquals(0, schemeMessages().size());

        // At 1300 ms the page has shown, the queue is drained and the link is posted twice, proxy
        // message first, each carrying the full link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(main.get().ajxShowing);
        assertTrue(main.get().intentQueue.isEmpty());
        assertEquals(List.of("_on_ajx_proxy_h5_scheme " + link, "h5Scheme " + link), schemeMessages());

        // Once the main page shows, a link naming an AJX page opens it at once.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("valdevia://open?path=path://bundle/src/Order.page.js")));
        Ajx3Page top = (Ajx3Page) PageStack.getTopPage();
        assertEquals("path://bundle/src/Order.page.js", top.getAjxView().getUrl());
        // The stack holds the main page plus the newly opened one.
        assertEquals(2, main.get().pageManager.getPageStack().size());
    }
}

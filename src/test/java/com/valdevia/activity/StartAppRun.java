/*
 * Runs one full cold start and waits for the credentials the app fetches on resume, idling the
 * main looper for up to 200 rounds of 25 ms, about five seconds. It then records the top page, the
 * visible texts and a screenshot, prints them, and asserts that the main AJX page is showing with
 * the splash background hidden and no exception was logged.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valdevia.ajx3.Ajx3Page;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CryptoService2;
import unnamed.PageStack;
import unnamed.ServiceLocator;
import unnamed.StsCredentialsProvider;
import unnamed.TerminalInfo;

/**
 * The app from its launcher with only what its start registers: Application, SplashActivity,
 * NewMapActivity and its main AJX page, the crypto refresh on resume answered by the replacement
 * server. Also the README's start command: saves target/screenshots/main.png and prints what the
 * screen shows. Any exception (thrown, logged or uncaught on another thread) fails it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppRun {
    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    @Test
    public void launcherOpensTheMainPage() throws Exception {
        AppLauncher.grantStartPermissions();
        // Started before launch so the credentials request sent on resume has a server to answer
        // it.
        AppLauncher.startServer();
        ActivityController<NewMapActivity> main = AppLauncher.launch();
        StsCredentialsProvider crypto = (StsCredentialsProvider) ServiceLocator.getService(CryptoService2.class);
        // Ends as soon as credentials arrive; if they never do, parsing the null credentials below
        // throws and fails the test.
        for (int i = 0; i < 200 && crypto.credentials == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        Ajx3Page page = (Ajx3Page) PageStack.getTopPage();
        List<String> texts = AppLauncher.visibleTexts(main.get().getWindow().getDecorView());
        File shot = AppLauncher.screenshot(main.get(), new File("target/screenshots/main.png"));
        System.out.println("Screen: " + main.get().getClass().getSimpleName() + ", top page "
                + page.getClass().getSimpleName() + " " + page.getAjxView().getUrl()
                + ", texts " + texts + ", screenshot " + shot.getAbsolutePath());

        assertEquals(TerminalInfo.MAIN_PAGE_URL, page.getAjxView().getAjxContext().getJsPath());
        assertTrue(main.get().ajxShowing);
        // 8 is View.GONE: the splash background is removed from layout once the AJX page shows.
        assertEquals(8, main.get().splashBg.getVisibility());
        assertTrue(texts.contains("AJX page " + TerminalInfo.MAIN_PAGE_URL));
        assertNotNull(new JSONObject(crypto.credentials).getString("stsAccessKeyId"));
        List<String> exceptions = new ArrayList<>();
        // Only log entries that carry a throwable count; errors logged without one do not fail the
        // run.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.throwable != null) {
                exceptions.add(item.tag + ": " + item.throwable);
            }
        }
        // Compared as a list so a failure prints every tag and exception found.
        assertEquals(List.of(), exceptions);
    }
}

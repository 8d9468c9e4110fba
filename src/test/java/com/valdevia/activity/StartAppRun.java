package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valdevia.ajx3.Ajx3Page;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import unnamed.PageStack;
import unnamed.TerminalInfo;

/**
 * The app from its launcher: Application, SplashActivity, NewMapActivity and its main AJX page.
 * Also the README's start command: saves target/screenshots/main.png and prints what the screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppRun {
    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    @Test
    public void launcherOpensTheMainPage() throws Exception {
        PendingServices.register();
        AppLauncher.grantStartPermissions();
        AppLauncher.startServer();
        ActivityController<NewMapActivity> main = AppLauncher.launch();

        Ajx3Page page = (Ajx3Page) PageStack.getTopPage();
        List<String> texts = AppLauncher.visibleTexts(main.get().getWindow().getDecorView());
        File shot = AppLauncher.screenshot(main.get(), new File("target/screenshots/main.png"));
        System.out.println("Screen: " + main.get().getClass().getSimpleName() + ", top page "
                + page.getClass().getSimpleName() + " " + page.getAjxView().getUrl()
                + ", texts " + texts + ", screenshot " + shot.getAbsolutePath());

        assertEquals(TerminalInfo.MAIN_PAGE_URL, page.getAjxView().getAjxContext().getJsPath());
        assertTrue(main.get().ajxShowing);
        assertEquals(8, main.get().splashBg.getVisibility());
        assertTrue(texts.contains("AJX page " + TerminalInfo.MAIN_PAGE_URL));
    }
}

package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valdevia.business.sctx.NaviDeclarePage;
import com.valdevia.pages.dialog.NodeAlertDialogPage;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import unnamed.Bundle2;
import unnamed.ListenerRegistry;
import unnamed.Page;
import unnamed.PageResult;
import unnamed.PageStack;

/**
 * Pages from the running app: opened by their PageRegistry action, results back to the opener,
 * back, and the navi declaration page's agree/cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /** A page that keeps the results it is given. */
    public static class OpenerPage extends AbstractBasePage<Object> {
        final List<Object[]> results = new ArrayList<>();

        @Override
        public void onResult(int requestCode, PageResult.ResultType resultType, Bundle2 data) {
            results.add(new Object[]{requestCode, resultType, data});
        }
    }

    private ActivityController<NewMapActivity> main;

    @Before
    public void setUp() {
        PendingServices.register();
        AppLauncher.grantStartPermissions();
        main = AppLauncher.launch();
    }

    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    private OpenerPage openOpener() {
        return (OpenerPage) PageStack.getTopPage().startPage(OpenerPage.class, new Bundle2());
    }

    @Test
    public void anActionOpensItsPageWhoseResultReachesTheOpener() {
        OpenerPage opener = openOpener();
        Class<?> pageClass = ListenerRegistry.getClassResolver().resolve("amap.page.action.alert_dialog_page");
        Bundle2 bundle = new Bundle2();
        bundle.putString("title", "Leave?");
        bundle.putString("positive", "Yes");
        bundle.putString("negative", "No");
        Page alert = opener.startPageForResult(pageClass, bundle, 7);
        assertTrue(alert instanceof NodeAlertDialogPage);
        assertSame(alert, PageStack.getTopPage());
        assertTrue(AppLauncher.visibleTexts(main.get().getWindow().getDecorView()).contains("Leave?"));

        alert.getView().findViewById(com.autonavi.minimap.common.R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(opener, PageStack.getTopPage());
        assertEquals(1, opener.results.size());
        assertEquals(7, opener.results.get(0)[0]);
        assertEquals(PageResult.ResultType.OK, opener.results.get(0)[1]);
        assertEquals(-1, ((Bundle2) opener.results.get(0)[2]).getInt("which", 0));
    }

    @Test
    public void backClosesTheTopPageAndItsOpenerGetsCancel() {
        OpenerPage opener = openOpener();
        opener.startPageForResult(NodeAlertDialogPage.class, new Bundle2(), 3);
        int pages = PageStack.getItems().size();

        main.get().onBackPressed();

        assertEquals(pages - 1, PageStack.getItems().size());
        assertSame(opener, PageStack.getTopPage());
        assertEquals(PageResult.ResultType.CANCEL, opener.results.get(0)[1]);
        assertNull(opener.results.get(0)[2]);
    }

    @Test
    public void naviDeclarePageReportsAgreeAndCancelToItsListeners() {
        List<String> heard = new ArrayList<>();
        Bundle2 bundle = new Bundle2();
        bundle.putObject("bundle_key_agree_listener", (NaviDeclarePage.DeclareListener) () -> heard.add("agree"));
        bundle.putObject("bundle_key_cancel_listener", (NaviDeclarePage.DeclareListener) () -> heard.add("cancel"));
        Page home = PageStack.getTopPage();

        Page page = home.startPage(NaviDeclarePage.class, bundle);
        page.getView().findViewById(com.autonavi.minimap.common.R.id.confirm).performClick();
        assertSame(home, PageStack.getTopPage());

        page = home.startPage(NaviDeclarePage.class, bundle);
        page.getView().findViewById(com.autonavi.minimap.common.R.id.cancel).performClick();
        home.startPage(NaviDeclarePage.class, bundle);
        main.get().onBackPressed();

        assertSame(home, PageStack.getTopPage());
        assertEquals(List.of("agree", "cancel", "cancel"), heard);
    }
}

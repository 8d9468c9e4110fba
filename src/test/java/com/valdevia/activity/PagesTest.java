/*
 * Drives the launched main activity's page stack and dialogs under Robolectric and checks what
 * each page or dialog hands back. Every test starts from a fresh launch with start permissions
 * granted in setUp, so a home page is already on PageStack before any test opens more. Pages are
 * opened through the top page's startPage or startPageForResult, then closed by a click,
 * onBackPressed or a URL route, and the opener's recorded results are checked. Results and
 * dismissals are only seen after the main looper is idled, which is why several tests idle it
 * before asserting.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdevia.business.sctx.NaviDeclarePage;
import com.valdevia.pages.dialog.NodeAlertDialogPage;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.widget.ui.AlertViewNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.Bundle2;
import unnamed.ButtonDialog;
import unnamed.DialogTracker;
import unnamed.ListenerRegistry;
import unnamed.Page;
import unnamed.PageOpenHandler;
import unnamed.PageResult;
import unnamed.ObservableDialog;
import unnamed.PageStack;
import unnamed.ServiceLocator;

/**
 * Pages from the running app: opened by their PageRegistry action, results back to the opener,
 * back, the navi declaration page's agree/cancel; and the dialogs they show.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /** A page that keeps the results it is given. */
    public static class OpenerPage extends AbstractBasePage<Object> {
        /**
         * Each entry holds requestCode, resultType and data in that order, and tests read them by
         * index 0, 1 and 2, so the array order must match onResult's parameters.
         */
        final List<Object[]> results = new ArrayList<>();

        @Override
        public void onResult(int requestCode, PageResult.ResultType resultType, Bundle2 data) {
            // Appends rather than replacing, so a test can check that exactly one result arrived.
            results.add(new Object[]{requestCode, resultType, data});
        }
    }

    /**
     * Controller of the launched main activity; tests use get() to reach its window and to send
     * back presses.
     */
    private ActivityController<NewMapActivity> main;

    @Before
    public void setUp() {
        // Granted before launch because, as SplashActivityTest shows, without them NewMapActivity
        // hands off to the splash instead of showing pages.
        AppLauncher.grantStartPermissions();
        main = AppLauncher.launch();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the next test's setUp launches again
        // from AppLauncher's reset state.
        AppLauncher.reset();
    }

    private OpenerPage openOpener() {
        // Opens a new OpenerPage on top of whatever page is showing; the cast relies on startPage
        // returning the page instance it created.
        return (OpenerPage) PageStack.getTopPage().startPage(OpenerPage.class, new Bundle2());
    }

    @Test
    public void anActionOpensItsPageWhoseResultReachesTheOpener() {
        OpenerPage opener = openOpener();
        // The page class is looked up by its action string, the way the app resolves an action,
        // and the instanceof check below confirms which class that string maps to.
        Class<?> pageClass = ListenerRegistry.getClassResolver().resolve("amap.page.action.alert_dialog_page");
        Bundle2 bundle = new Bundle2();
        bundle.putString("title", "Leave?");
        bundle.putString("positive", "Yes");
        bundle.putString("negative", "No");
        // Request code 7 is the value the opener must get back in results[0][0].
        Page alert = opener.startPageForResult(pageClass, bundle, 7);
        assertTrue(alert instanceof NodeAlertDialogPage);
        assertSame(alert, PageStack.getTopPage());
        // The title from the bundle must be drawn on the activity's window, not only stored on the
        // page.
        assertTrue(AppLauncher.visibleTexts(main.get().getWindow().getDecorView()).contains("Leave?"));

        // button2 holds the positive text (see the note in the alert test), so the result's which
        // is -1, the platform's DialogInterface.BUTTON_POSITIVE.
        alert.getView().findViewById(com.autonavi.minimap.common.R.id.button2).performClick();
        // Without idling here the opener would still be covered and hold no result, since these
        // assertions only pass once the looper has run.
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
        // Counted after the alert page is open, so one back press must lower it by exactly one.
        int pages = PageStack.getItems().size();

        main.get().onBackPressed();

        assertEquals(pages - 1, PageStack.getItems().size());
        assertSame(opener, PageStack.getTopPage());
        assertEquals(PageResult.ResultType.CANCEL, opener.results.get(0)[1]);
        // A page closed by back carries no data: the opener receives CANCEL with a null bundle.
        assertNull(opener.results.get(0)[2]);
    }

    @Test
    public void historyBackToAPageByItsUrlClosesThePagesAboveAndHandsBackTheResult() {
        Bundle2 atB = new Bundle2();
        // B is found later by this url even though the routed url adds ?from=d, so the query part
        // plays no role in the match.
        atB.putString("url", "path://x/B.page.js");
        OpenerPage b = (OpenerPage) PageStack.getTopPage().startPage(OpenerPage.class, atB);
        // Only C is opened for a result, with code 9; D is opened without one, yet routing from D
        // hands B a result under code 9.
        Page c = b.startPageForResult(OpenerPage.class, new Bundle2(), 9);
        Page d = c.startPage(OpenerPage.class, new Bundle2());
        Bundle2 data = new Bundle2();
        data.putString("picked", "x");

        PageOpenHandler router = ServiceLocator.getService(PageOpenHandler.class);
        // Routing from D to B's url closes D and C, and openUrls must return true to report the
        // url was handled.
        assertTrue(router.openUrls(List.of("path://x/B.page.js?from=d"), d, PageResult.ResultType.OK, data));

        assertSame(b, PageStack.getTopPage());
        assertEquals(9, b.results.get(0)[0]);
        assertEquals(PageResult.ResultType.OK, b.results.get(0)[1]);
        // The very same Bundle2 instance reaches B, so the route passes the data through rather
        // than rebuilding it.
        assertSame(data, b.results.get(0)[2]);
    }

    @Test
    public void naviDeclarePageReportsAgreeAndCancelToItsListeners() {
        List<String> heard = new ArrayList<>();
        Bundle2 bundle = new Bundle2();
        // The listeners travel inside the page's bundle under these keys; each lambda records
        // which button fired.
        bundle.putObject("bundle_key_agree_listener", (NaviDeclarePage.DeclareListener) () -> heard.add("agree"));
        bundle.putObject("bundle_key_cancel_listener", (NaviDeclarePage.DeclareListener) () -> heard.add("cancel"));
        Page home = PageStack.getTopPage();

        Page page = home.startPage(NaviDeclarePage.class, bundle);
        // Confirm reports agree and closes the page, returning to home.
        page.getView().findViewById(com.autonavi.minimap.common.R.id.confirm).performClick();
        assertSame(home, PageStack.getTopPage());

        page = home.startPage(NaviDeclarePage.class, bundle);
        page.getView().findViewById(com.autonavi.minimap.common.R.id.cancel).performClick();
        // The third opening is closed with back instead of a button; back must report cancel as
        // well, giving the second cancel in the list.
        home.startPage(NaviDeclarePage.class, bundle);
        main.get().onBackPressed();

        assertSame(home, PageStack.getTopPage());
        assertEquals(List.of("agree", "cancel", "cancel"), heard);
    }

    @Test
    public void anAlertOnAPageReportsTheClickedButton() {
        Page page = PageStack.getTopPage();
        List<Integer> clicks = new ArrayList<>();
        // Each listener records its which value; only the negative listener dismisses the alert,
        // through the same page that showed it.
        AlertViewNew alert = new AlertViewNew.Builder(main.get()).setTitle("Camera")
                .setPositiveButton("Settings", (view, which) -> clicks.add(which))
                .setNegativeButton("Cancel", (view, which) -> { clicks.add(which); page.dismissAlert(view); })
                .create();
        page.showAlert(alert);
        // AlertController shows the negative text on button1 and the positive text on button2.
        TextView negative = alert.findViewById(com.autonavi.minimap.common.R.id.button1);
        assertEquals("Cancel", negative.getText().toString());

        negative.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // -2 is DialogInterface.BUTTON_NEGATIVE; a single entry shows the positive listener never
        // ran.
        assertEquals(List.of(-2), clicks);
        // A null parent shows dismissAlert detached the alert view from the page's layout.
        assertNull(alert.getParent());
    }

    @Test
    public void buttonDialogReportsItsButtonOrMinusOneWhenDismissed() {
        JsFunctionCallback callback = new JsFunctionCallback();
        // Two buttons, No at index 0 and Yes at index 1, each with its own text colour.
        String spec = "{title:'Call?',buttons:['No','Yes'],buttonTextColors:['#000000','#FF0000']}";
        new ButtonDialog().showDialog(main.get(), spec, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Walks from the content frame down two first children to the dialog's column of views;
        // its last child is the button row.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        row = (ViewGroup) row.getChildAt(row.getChildCount() - 1);
        // Child 2 of the row reports index 1 to the callback, so the row's child positions do not
        // map one-to-one onto the buttons array.
        row.getChildAt(2).performClick();
        new ButtonDialog().showDialog(main.get(), spec, callback);
        // Dismissing the second dialog without pressing a button must report -1 through the same
        // callback.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, callback.calls.get(0)[0]);
        assertEquals(-1, callback.calls.get(1)[0]);
        // Exactly two calls also proves the button click did not fire an extra -1 from the first
        // dialog's dismissal.
        assertEquals(2, callback.calls.size());
    }

    @Test
    public void anObservableDialogIsTrackedWhileShowing() {
        List<String> heard = new ArrayList<>();
        ObservableDialog dialog = new ObservableDialog(main.get(), 0);
        dialog.setOnDismissListener(d -> heard.add("dismissed"));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Checked after idling, so the tracker must list the dialog while it is still showing.
        assertTrue(DialogTracker.getInstance().getShowingDialogs().contains(dialog));

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // After dismiss the tracker is empty and the dialog's own dismiss listener still ran
        // exactly once.
        assertTrue(DialogTracker.getInstance().getShowingDialogs().isEmpty());
        assertEquals(List.of("dismissed"), heard);
    }
}

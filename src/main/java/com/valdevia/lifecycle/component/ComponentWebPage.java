/*
 * Tracks whether the page is inside onAttach, so that page starts and closes requested during that
 * time are posted to run afterwards. It also routes pause, resume and destroy to no-op hooks, and
 * lets getBackNavType gate back handling.
 */
package com.valdevia.lifecycle.component;

import android.content.Context;

import com.autonavi.utils.os.UiExecutor;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import unnamed.Bundle2;
import unnamed.DefaultClickableItem;
import unnamed.Page;
import unnamed.PageLauncher;
import unnamed.PageManager;
import unnamed.PageResult;

/**
 * Base of the web page: its presenter (what it shows), the context it attaches to (pages it opens
 * or its own close while attaching wait for the attach to end), back (first getBackNavType: null
 * lets onBack decide), pause/resume and the page's end (onDestroyPage).
 */
public abstract class ComponentWebPage extends AbstractBasePage<DefaultClickableItem> {
    private boolean attaching;

    @Override
    public void onAttach(Context context) {
        // Cleared only after onAttachContext returns, so the subclass's setup is covered as well.
        attaching = true;
        super.onAttach(context);
        onAttachContext(context);
        attaching = false;
    }

    /** A page opened while this one attaches opens once the attach is done, on the same stack. */
    @Override
    public Page startPage(Class<?> pageClass, Bundle2 bundle) {
        if (!attaching) {
            return super.startPage(pageClass, bundle);
        }
        // Read now, so the deferred start uses the manager this page has at the moment it asks.
        PageManager manager = getPageManager();
        UiExecutor.post(() -> PageLauncher.startPage(manager, pageClass, bundle));
        // Callers get null when the start is deferred, so they must not rely on a returned page.
        return null;
    }

    /** Closing while attaching closes once the attach is done. */
    @Override
    public void finish() {
        if (attaching) {
            // Posted to the UI executor, so the page stays open until the attach has finished.
            UiExecutor.post(super::finish);
        } else {
            super.finish();
        }
    }

    /** The page is attached: it sets up its views here. */
    public void onAttachContext(Context context) {
    }

    /** How back is handled before onBack: null when onBack decides. */
    public PageResult.BackType getBackNavType() {
        return null;
    }

    public PageResult.BackType onBack() {
        // Runs the base back handling, then reports a normal back.
        super.onBackPressed();
        return PageResult.BackType.TYPE_NORMAL;
    }

    @Override
    public void onBackPressed() {
        // Any non-null type stops onBack from running, and nothing else is done with it here.
        if (getBackNavType() == null) {
            onBack();
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    public void onDestroyPage() {
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, while the page is still in place.
        onDestroyPage();
        super.onDestroy();
    }
}

/*
 * Ties each page to an optional presenter of type T and to a content view that exists before the
 * page's own view is made. onAttach creates the presenter; setContentView, called after attaching
 * because inflating needs the context, stores the view that onCreateView later returns.
 * onViewCreated and onDestroy reach the presenter only when it is a BasePagePresenter, so a null
 * or plain presenter is skipped. findViewById searches the stored view, or else the page's own
 * view.
 */
package com.valdevia.pages.fragmentcontainer.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.BasePagePresenter;
import unnamed.Page;

/**
 * Base of the app's pages: the presenter from createPresenter (made when the page attaches, told
 * when the page's views exist and when it is destroyed), the content view set while attaching, and
 * what the main activity hands its top page (keys, window focus, activity results).
 */
public abstract class AbstractBasePage<T> extends Page {
    protected T mPresenter;
    private View contentView;
    private int pageType;

    /** The page's presenter; null for a page without one. */
    public T createPresenter() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs after super.onAttach, and every attach replaces any earlier presenter with a new
        // one.
        mPresenter = createPresenter();
    }

    /** Inflates the page's layout at once, so its views can be looked up before the page shows. */
    public void setContentView(int layoutResId) {
        // getContext() must already be non-null, so this is valid only from onAttach onward. With
        // a null root and attachToRoot false, the layout is inflated alone and not added to any
        // parent.
        contentView = LayoutInflater.from(getContext()).inflate(layoutResId, null, false);
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns whatever setContentView stored, which is null if it was never called.
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter instanceof BasePagePresenter) {
            ((BasePagePresenter<?>) mPresenter).onPageCreated();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is told before super.onDestroy, while the page is still intact.
        if (mPresenter instanceof BasePagePresenter) {
            ((BasePagePresenter<?>) mPresenter).onDestroyPage();
        }
        super.onDestroy();
    }

    @Override
    public View getContentView() {
        // Falls back to getView() when no content view was set.
        return contentView != null ? contentView : getView();
    }

    public View findViewById(int id) {
        View view = getContentView();
        return view == null ? null : view.findViewById(id);
    }

    /** True when the page (by default its presenter) handled the key. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // The instanceof check short-circuits, so a page with no BasePagePresenter reports every
        // key as unhandled.
        return mPresenter instanceof BasePagePresenter && ((BasePagePresenter<?>) mPresenter).onKeyDown(keyCode, event);
    }

    public void handleWindowFocusChanged(boolean hasFocus) {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The value the page was opened with (its bundle's "value"), which the page's script reads. */
    public Object getPageValue() {
        // A page opened without a bundle yields null.
        return getBundle() == null ? null : getBundle().getObject("value");
    }
}

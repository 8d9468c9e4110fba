/*
 * A fragment page that hosts one AmapAjxView. onCreateView builds the view, registers a lifecycle
 * listener and loads the bundle's page with its data, tagged with the page's class name. When the
 * AJX context is created, a ReadyListener becomes its timeline listener. notifyPageShow and
 * notifyPageHide pass visibility to the view, and onDestroyView destroys the view before the base
 * class tears down.
 */
package com.valdevia.ajx3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.context.IAjxTimelineListener;
import com.valdevia.ajx3.views.AmapAjxView;

import unnamed.ActivityEvents;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import unnamed.PageType;

/**
 * A page that shows an AJX page: its bundle's "url" loads into an AmapAjxView with "jsData"; once
 * the page is ready the host activity gets onAjxShow.
 */
public class Ajx3Page extends AbstractBasePage<Object> {
    private AmapAjxView ajxView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ajxView = new AmapAjxView(requireContext());
        ajxView.setAjxLifeCircleListener(new AmapAjxView.AjxLifeCircleListener() {
            @Override
            public void onAjxContextCreated(IAjxContext context) {
                // A new listener per context, so onAjxShow later receives the very context that
                // became ready.
                context.setTimelineListener(new ReadyListener(context));
            }

            @Override
            public void onDataReceived(Object data, String s) {
            }
        });
        // Subclasses such as Ajx3DialogPage pass their own simple name here, not "Ajx3Page".
        ajxView.load(getBundle().getString("url"), getBundle().getObject("jsData"), getClass().getSimpleName());
        return ajxView;
    }

    /** The page's name for history navigation: its page path ("url"). */
    public String getPageName() {
        return getUrl();
    }

    /**
     * Null when the bundle has no "action".
     */
    public String getAction() {
        return getBundle().getString("action");
    }

    public AmapAjxView getAjxView() {
        return ajxView;
    }

    @Override
    public PageType getPageType() {
        return PageType.AJX3_PAGE;
    }

    public void notifyPageShow() {
        // ajxView is null until onCreateView runs, so before that these notifications do nothing.
        if (ajxView != null) {
            ajxView.pageShow(true, null);
        }
    }

    public void notifyPageHide() {
        if (ajxView != null) {
            ajxView.pageHide(false);
        }
    }

    @Override
    public void onDestroyView() {
        if (ajxView != null) {
            // The view is destroyed before super.onDestroyView, while the page still holds it.
            ajxView.onDestroy();
        }
        super.onDestroyView();
    }

    class ReadyListener implements IAjxTimelineListener {
        private final IAjxContext context;

        ReadyListener(IAjxContext context) {
            this.context = context;
        }

        @Override
        public void onAjxReady(long loadTime) {
            // getActivity is null once the page is detached; instanceof is then false and nothing
            // is sent.
            if (getActivity() instanceof ActivityEvents) {
                ((ActivityEvents) getActivity()).onAjxShow(context);
            }
        }

        /**
         * The other timeline events are received and ignored.
         */
        @Override
        public void onAjxRelease() {
        }

        @Override
        public void onAjxDestroy() {
        }

        @Override
        public void onAjxRunStateInit(int type) {
        }

        @Override
        public void onAjxRunJs() {
        }

        @Override
        public void onAjxFirstRender() {
        }

        @Override
        public void onAjxFullEvent() {
        }
    }
}

/*
 * A page that runs the tenant bundle update and reports the outcome to a JS callback. onCreateView
 * reads only_load_no_down. With 0 it subscribes to AjxUpdateManager's check results and to its
 * ajxStore's download events. With 2 it loads at once, and any other value only shows "loading". A
 * check that finds the bundles present, and a finished download, both end in load. load starts the
 * manager and hands "1" or "-1" to report, which shows the value and passes it to call_back_info
 * when that is a JsFunctionCallback.
 */
package com.valdevia.ajx3.upgrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import unnamed.AjxUpdateManager;
import unnamed.BundleUpdater;
import unnamed.CheckResult;
import unnamed.Page;
import unnamed.PageType;

/**
 * The native page shown while the tenant bundles are checked, fetched and loaded. only_load_no_down
 * says what is left to do: 0 the check is under way (its result and the download progress show
 * here), 2 nothing to fetch, 1/7 the caller loads. When nothing is left to fetch the tenant bundles
 * are loaded, and call_back_info (a JS callback) hears "1" or "-1".
 */
public class NativeDownLoadPage extends Page implements AjxUpdateManager.CheckResultListener, BundleUpdater.UpdateListener {
    private TextView state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        state = new TextView(requireContext());
        // A bundle without the key counts as 0, the checking mode.
        int mode = getBundle().getInt("only_load_no_down", 0);
        AjxUpdateManager manager = AjxUpdateManager.getInstance();
        if (mode == 0) {
            state.setText("checking");
            manager.setCheckResultListener(this);
            manager.ajxStore.setListener(this);
        } else if (mode == 2) {
            load();
        } else {
            state.setText("loading");
        }
        return state;
    }

    @Override
    public PageType getPageType() {
        return PageType.NATIVE_DOWNLOAD_PAGE;
    }

    private void load() {
        state.setText("loading");
        AjxUpdateManager.getInstance().start(false, true, new AjxUpdateManager.LoadCallback() {
            @Override
            public void onFailed() {
                report("-1");
            }

            @Override
            public void onSuccess() {
                report("1");
            }
        }, true);
    }

    private void report(String result) {
        state.setText(result);
        Object callback = getBundle().getObject("call_back_info");
        // Without a JsFunctionCallback under call_back_info, the result only shows as text.
        if (callback instanceof JsFunctionCallback) {
            ((JsFunctionCallback) callback).callback(result);
        }
    }

    @Override
    public void onCheckResult(CheckResult result, int checkState) {
        // 2: the tenant bundles are there, 3: the check failed, 4: files to fetch, 6: stopped.
        if (checkState == 2) {
            // post queues work on the view's thread, so the TextView changes there whichever
            // thread delivers the check result.
            state.post(this::load);
        } else if (checkState == 4) {
            // For example, a count of 3 and a totalSize of 2048 show "3 files, 2048 bytes".
            state.post(() -> state.setText(result.count + " files, " + result.totalSize + " bytes"));
        } else {
            // Every other state, 3 and 6 included, ends as "-1".
            state.post(() -> report("-1"));
        }
    }

    @Override
    public void onDownloadStart(long bytes) {
    }

    @Override
    public void onRestored() {
    }

    @Override
    public void onFinished() {
        // Unlike the check results, download events call load, report and setText directly,
        // without post.
        load();
    }

    @Override
    public void onFailed() {
        report("-1");
    }

    @Override
    public void onProgress(long progress, long total) {
        // For example, 512 of 2048 bytes shows "512/2048".
        state.setText(progress + "/" + total);
    }
}

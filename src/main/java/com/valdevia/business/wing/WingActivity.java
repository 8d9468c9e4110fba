/*
 * Turns each lifecycle callback into an overridable hook that does nothing here. It also keeps a
 * page manager supplied by the subclass, whose current page becomes getData. The start, resume,
 * new-intent and result hooks run after the framework call. The pause, stop and destroy hooks run
 * before it, while the activity is still in its earlier state.
 */
package com.valdevia.business.wing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import unnamed.PageManager;

/**
 * Base of the main activity: each lifecycle callback runs one hook the subclass overrides
 * (create, start, resume, pause, stop, destroy, new intent, activity result), and it answers the
 * page host questions (ready, its data is the top page of its page stack).
 */
public abstract class WingActivity extends FragmentActivity {
    private PageManager pageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateInit(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onUserLeaveHook();
    }

    @Override
    protected void onPause() {
        onResumed();
        super.onPause();
    }

    @Override
    protected void onStop() {
        onStopActivity();
        // onStopActivity always runs before onStopCallback, and both run before super.onStop.
        onStopCallback();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        onStartHook();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onNewIntentHook(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResultHook(requestCode, resultCode, data);
    }

    /** onCreate. */
    public void onCreateInit(Bundle savedInstanceState) {
    }

    /** onStart. */
    public void onStartActivity() {
    }

    /** onResume. */
    public void onUserLeaveHook() {
    }

    /** onPause. */
    public void onResumed() {
    }

    /** onStop. */
    public void onStopActivity() {
    }

    /** onStop, after onStopActivity. */
    public void onStopCallback() {
    }

    /** onDestroy. */
    public void onStartHook() {
    }

    public void onNewIntentHook(Intent intent) {
        // Overrides should keep this call; otherwise getIntent keeps returning the intent the
        // activity was started with.
        setIntent(intent);
    }

    public void onActivityResultHook(int requestCode, int resultCode, Intent data) {
    }

    public boolean isReady() {
        // False once finish has been called or the activity has been destroyed.
        return !isFinishing() && !isDestroyed();
    }

    /** The page stack built by the subclass; its top page is this host's data. */
    public void handleConfigChangeHook(PageManager pageManager) {
        this.pageManager = pageManager;
    }

    public Object getData() {
        // Null until handleConfigChangeHook has supplied a manager.
        return pageManager == null ? null : pageManager.getCurrentPage();
    }

    public Context getContext() {
        return this;
    }

    public void release() {
    }
}

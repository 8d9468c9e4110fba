/*
 * The Builder collects title, message and button texts and listeners in AlertBuilder params.
 * create() makes the view, copies those params into the view's controller and only then builds the
 * content, so the controller already holds every value when it lays out.
 */
package com.valdevia.widget.ui;

import android.content.Context;
import android.widget.FrameLayout;

import unnamed.AlertViewController;
import unnamed.OnAlertClickListener;

/**
 * An alert shown as a view in the page's alert layer (Page.showAlert): title, message and up to
 * three buttons laid out by AlertViewController (view_alert); a click reports -1 (positive),
 * -2 (negative) or -3 (neutral) to the button's listener.
 */
public class AlertView extends FrameLayout {
    public final AlertViewController controller;

    public AlertView(Context context) {
        super(context);
        controller = new AlertViewController(context, this);
        // Fills the whole layer with translucent black. Being clickable, it takes taps that would
        // otherwise reach the page below.
        setBackgroundColor(0x99000000);
        setClickable(true);
    }

    public void startShowAnimation() {
        controller.startEntranceAnimation();
    }

    public static class Builder {
        public final AlertViewController.AlertBuilder params;

        public Builder(Context context) {
            params = new AlertViewController.AlertBuilder(context);
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnAlertClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnAlertClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        public AlertView create() {
            // The order matters: apply must fill the controller before installContent builds the
            // views from it.
            AlertView view = new AlertView(params.context);
            params.apply(view.controller);
            view.controller.installContent();
            return view;
        }
    }
}

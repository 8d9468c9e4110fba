/*
 * The Builder collects title, message, cancel flags and two buttons in AlertParams. create() makes
 * the view, copies the params into its AlertController and then installs the content, so the
 * content is built from values already in place.
 */
package com.valdevia.widget.ui;

import android.content.Context;
import android.widget.FrameLayout;

import unnamed.AlertController;
import unnamed.DialogCallback;

/**
 * An alert shown as a view in the page's alert layer (Page.showAlert): title, message and two
 * buttons laid out by AlertController (view_alert_new); a click reports -1 (positive) or
 * -2 (negative) to the button's DialogCallback.
 */
public class AlertViewNew extends FrameLayout {
    public final AlertController controller;

    public AlertViewNew(Context context) {
        super(context);
        controller = new AlertController(context, this);
        // A translucent black backdrop over the layer. setClickable lets it take taps so they do
        // not fall through to the page below.
        setBackgroundColor(0x99000000);
        setClickable(true);
    }

    public static class Builder {
        public final AlertController.AlertParams params;

        public Builder(Context context) {
            params = new AlertController.AlertParams(context);
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        /**
         * Only stored in the params here; what cancelling does is decided by AlertController.
         */
        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            params.cancelOnTouchOutside = cancel;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogCallback listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogCallback listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        public AlertViewNew create() {
            // installContent comes after apply, so the controller builds its views from the values
            // set on this Builder.
            AlertViewNew view = new AlertViewNew(params.context);
            params.apply(view.controller);
            view.controller.installContent();
            return view;
        }
    }
}

/*
 * A horizontal row built in code, holding back, ex-back, title and action views in that order.
 * Callers change it through the text setters, the visibility switch and the click listeners, or
 * take the title and back views directly through their getters.
 */
package com.valdevia.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.common.R;

/**
 * A page's title bar: back, a second ("ex") back, the title and an action text
 * (R.id.title_action_text). setWidgetVisibility names the ex back as 2 and the action text as 33.
 */
public class TitleBar extends LinearLayout {
    public static final int WIDGET_EX_BACK = 2;
    public static final int WIDGET_ACTION_TEXT = 33;

    private final ImageView mBackImg;
    private final ImageView mExBackImg;
    private final TextView mTitleTView;
    private final TextView mActionTView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The row is horizontal and centred vertically, so icons and texts line up on one axis.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mBackImg = new ImageView(context);
        mExBackImg = new ImageView(context);
        mTitleTView = new TextView(context);
        mTitleTView.setGravity(Gravity.CENTER);
        mActionTView = new TextView(context);
        // The action text gets a resource id, so findViewById can find it from outside.
        mActionTView.setId(R.id.title_action_text);
        addView(mBackImg);
        addView(mExBackImg);
        // Zero width with weight 1 makes the title take all the space the other three views leave.
        addView(mTitleTView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(mActionTView);
    }

    public TextView getmTitleTView() {
        return mTitleTView;
    }

    public ImageView getmBackImg() {
        return mBackImg;
    }

    public void setTitle(CharSequence title) {
        mTitleTView.setText(title);
    }

    public void setActionText(CharSequence text) {
        mActionTView.setText(text);
    }

    public void setWidgetVisibility(int widget, int visibility) {
        // Any code other than 2 or 33 matches no view and changes nothing; back and title cannot
        // be hidden this way.
        View view = widget == WIDGET_EX_BACK ? mExBackImg : widget == WIDGET_ACTION_TEXT ? mActionTView : null;
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        mBackImg.setOnClickListener(listener);
    }

    public void setOnExBackClickListener(View.OnClickListener listener) {
        mExBackImg.setOnClickListener(listener);
    }

    public void setOnActionClickListener(View.OnClickListener listener) {
        mActionTView.setOnClickListener(listener);
    }
}

/*
 * Shows a transparent action sheet with an optional title, up to three option rows and a cancel
 * button, all configured from the page's argument bundle. setupView must run readArguments before
 * bindViews, because binding reads the title, cancel text and option titles that the arguments
 * fill in. Every way of leaving the sheet goes through finishWithIndex, which reports a JSON
 * object holding the action and the chosen index to the callback and then finishes the page.
 * Option rows report 0 to 2. Cancel, back and taps on the empty area report -1. onPageDestroy
 * clears the callback so nothing is delivered afterwards.
 */
package com.valdevia.photograph;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.common.R;
import com.autonavi.utils.ui.NoDBClickUtil;
import com.valdevia.global.Callback;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.pages.fragmentcontainer.page.PageTheme;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionSheetPageHandler;
import unnamed.Bundle2;
import unnamed.Logger5;

/**
 * 通用 ActionSheet 页面
 */
public class CommonActionSheetPage extends AbstractBasePage<ActionSheetPageHandler> implements PageTheme.Transparent {

    /**
     * Receives {"_action": action, "index": n} once per dismissal; it is set from the "callback"
     * bundle object and nulled in onPageDestroy.
     */
    public Callback<JSONObject> callback;

    @Override
    public ActionSheetPageHandler createPresenter() {
        return new ActionSheetPageHandler(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setContentView(R.layout.add_common_action_sheet_fragment);
    }

    public void setupView() {
        // Fields must be filled before bindViews reads them; reversing these calls would bind
        // default text and no option rows.
        readArguments();
        bindViews(getContentView());
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a held key dismisses, and it reports -1, the same as
        // cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithIndex(-1);
            return true;
        }
        return false;
    }

    /**
     * Static entry point used by every click listener in bindViews.
     */
    public static void dismissWith(CommonActionSheetPage page, int idx) {
        page.finishWithIndex(idx);
    }

    /**
     * Besides toggling the title row, this fills and shows option rows, so it runs in both
     * branches of bindViews. Non-empty entries among the first three of otherButtonTitles show
     * their row. Example: ["A", "", "C", "D"] shows rows 1 and 3 with "A" and "C"; row 2 stays
     * hidden and "D" is never shown.
     */
    public final void setTitleVisible(boolean visible) {
        mTitleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (otherButtonTitles != null) {
            // Math.min caps the loop at the three row views that exist.
            for (int i = 0; i < Math.min(otherButtonTitles.length(), 3); i++) {
                String title = (String) otherButtonTitles.opt(i);
                if (!title.isEmpty()) {
                    switch (i) {
                        case 0:
                            mTitle1Text.setText(title);
                            mTitle1Layout.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            mTitle2Text.setText(title);
                            mTitle2Layout.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            mTitle3Text.setText(title);
                            mTitle3Layout.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public final void bindViews(View view) {
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        mTitleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        mTitle1Layout = (LinearLayout) view.findViewById(R.id.title1_layout);
        mTitle2Layout = (LinearLayout) view.findViewById(R.id.title2_layout);
        mTitle3Layout = (LinearLayout) view.findViewById(R.id.title3_layout);

        mTitleText = (TextView) view.findViewById(R.id.titleTv);
        mTitle1Text = (TextView) view.findViewById(R.id.title1Tv);
        mTitle2Text = (TextView) view.findViewById(R.id.title2Tv);
        mTitle3Text = (TextView) view.findViewById(R.id.title3Tv);
        mCancelButton = (Button) view.findViewById(R.id.cancel_button);

        // All rows start hidden so only rows with text become visible later.
        mTitleLayout.setVisibility(View.GONE);
        mTitle1Layout.setVisibility(View.GONE);
        mTitle2Layout.setVisibility(View.GONE);
        mTitle3Layout.setVisibility(View.GONE);

        // A missing or empty cancelButtonTitle falls back to the default "取消".
        mCancelButton.setText(TextUtils.isEmpty(cancelButtonTitle) ? "取消" : cancelButtonTitle);

        if (!TextUtils.isEmpty(title)) {
            mTitleText.setText(title);
            setTitleVisible(true);
        } else {
            setTitleVisible(false);
        }

        // Tapping the empty layout cancels the sheet the same way as the cancel button.
        NoDBClickUtil.setOnClickListener(mEmptyLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonActionSheetPage.dismissWith(CommonActionSheetPage.this, -1);
            }
        });

        // Row indexes 0, 1 and 2 match the entry's position in otherButtonTitles, so the callback
        // index points back into that array.
        NoDBClickUtil.setOnClickListener(mTitle1Layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonActionSheetPage.dismissWith(CommonActionSheetPage.this, 0);
            }
        });
        NoDBClickUtil.setOnClickListener(mTitle2Layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonActionSheetPage.dismissWith(CommonActionSheetPage.this, 1);
            }
        });
        NoDBClickUtil.setOnClickListener(mTitle3Layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonActionSheetPage.dismissWith(CommonActionSheetPage.this, 2);
            }
        });
        NoDBClickUtil.setOnClickListener(mCancelButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonActionSheetPage.dismissWith(CommonActionSheetPage.this, -1);
            }
        });
    }

    /**
     * Builds the result and hands it to the callback. Any exception is logged and swallowed,
     * including the NullPointerException thrown when callback is null. The page therefore always
     * finishes, whether the callback succeeded or not.
     */
    public final void finishWithIndex(int index) {
        try {
            JSONObject json = new JSONObject();
            json.put("_action", action);
            json.put("index", index);
            callback.callback(json);
        } catch (Exception e) {
            Logger5.logException(e);
        }
        finish();
    }

    /** The page is destroyed: nothing more goes to the callback. */
    public void onPageDestroy() {
        callback = null;
    }

    /**
     * With no bundle, every field keeps its default (null strings, null otherButtonTitles).
     * bindViews copes with this because TextUtils.isEmpty treats null as empty.
     */
    public final void readArguments() {
        Bundle2 bundle2 = getBundle();
        if (null == bundle2) {
            return;
        }
        // A top-level "_action" applies only when no "jsonObject" is supplied. If one is present,
        // its own "_action" replaces it, defaulting to "".
        action = bundle2.getString("_action");
        callback = (Callback<JSONObject>) bundle2.getObject("callback");
        JSONObject jsonParam = (JSONObject) bundle2.getObject("jsonObject");
        if (null != jsonParam) {
            action = jsonParam.optString("_action", "");
            title = jsonParam.optString("title", "");
            cancelButtonTitle = jsonParam.optString("cancelButtonTitle", "");
            // Without this key, otherButtonTitles stays null and no option rows are shown.
            // optJSONArray also yields null when the value is not an array.
            if (jsonParam.has("otherButtonTitles")) {
                otherButtonTitles = jsonParam.optJSONArray("otherButtonTitles");
            }
        }
    }

    public String action;
    public String title;
    public String cancelButtonTitle;
    public JSONArray otherButtonTitles = null;

    public LinearLayout mEmptyLayout;
    public LinearLayout mTitleLayout;
    public LinearLayout mTitle1Layout;
    public LinearLayout mTitle2Layout;
    public LinearLayout mTitle3Layout;
    public TextView mTitleText;
    public TextView mTitle1Text;
    public TextView mTitle2Text;
    public TextView mTitle3Text;
    public Button mCancelButton;
}

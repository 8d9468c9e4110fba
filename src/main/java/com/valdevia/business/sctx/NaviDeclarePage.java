/*
 * A confirmation page that shows confirm and cancel buttons and reports the choice through two
 * DeclareListener callbacks passed in the page bundle. Confirm runs the agree listener, while
 * cancel and the back key run the cancel listener, and each then closes the page. The button
 * colours come from AppConfigAccessor. A page opened without a bundle closes at once.
 */
package com.valdevia.business.sctx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.autonavi.minimap.common.R;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import unnamed.AppConfigAccessor;
import unnamed.Bundle2;
import unnamed.NaviDeclarePresenter;

public class NaviDeclarePage extends AbstractBasePage<NaviDeclarePresenter> {

    public NaviDeclarePage.DeclareListener agreeListener;
    public NaviDeclarePage.DeclareListener cancelListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // setupViews must come after setContentView because it looks up views in that layout.
        this.setPageType(1);
        this.setContentView(R.layout.navi_declare);
        this.setupViews();
    }

    @Override
    public void onBackPressed() {
        // Back is treated the same as tapping cancel.
        if (this.cancelListener != null) {
            this.cancelListener.onAction();
        }

        this.finish();
    }

    public final void setupViews() {
        Bundle2 pageBundle = this.getBundle();
        if (pageBundle != null) {
            // The bundle objects are cast directly, so an object of another type would throw a
            // ClassCastException. A missing entry leaves the listener null, and the button still
            // closes the page.
            this.agreeListener = (DeclareListener) pageBundle.getObject("bundle_key_agree_listener");
            this.cancelListener = (DeclareListener) pageBundle.getObject("bundle_key_cancel_listener");
            TextView confirmView = (TextView) this.findViewById(R.id.confirm);
            TextView cancelView = (TextView) this.findViewById(R.id.cancel);
            int[] colors = {AppConfigAccessor.getBtnStartColor(), AppConfigAccessor.getBtnEndColor()};
            GradientDrawable confirmDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            // 0 is GradientDrawable.RECTANGLE, and the 80-pixel radius rounds its corners.
            confirmDrawable.setShape(0);
            confirmDrawable.setCornerRadius(80.0F);
            confirmView.setBackground(confirmDrawable);
            confirmView.setTextColor(AppConfigAccessor.getBtnTextColor());
            int strokeColor = AppConfigAccessor.getBtnColor();
            GradientDrawable cancelDrawable = new GradientDrawable();
            cancelDrawable.setColor(this.getResources().getColor(R.color.v3_font_white));
            // The cancel button is white with a 1-pixel border in the button colour, and its text
            // uses the same colour.
            cancelDrawable.setStroke(1, strokeColor);
            cancelDrawable.setCornerRadius(80.0F);
            cancelView.setBackground(cancelDrawable);
            cancelView.setTextColor(strokeColor);
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (agreeListener != null) {
                        agreeListener.onAction();
                    }

                    finish();
                }
            });
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelListener != null) {
                        cancelListener.onAction();
                    }

                    finish();
                }
            });
            View statusBar = this.findViewById(R.id.statusBar);
            // Only on devices that support an immersive status bar is the spacer view sized to the
            // status bar height and tinted, while the status bar is switched to light mode with a
            // transparent colour.
            if (ImmersiveStatusBarUtil.isDeviceSupportImmersive()) {
                int statusBarHeight = ImmersiveStatusBarUtil.getStatusBarHeight(this.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, statusBarHeight);
                statusBar.setLayoutParams(layoutParams);
                statusBar.setBackgroundColor(Color.parseColor("#eff1f3"));
                ImmersiveStatusBarUtil.setStatusBarLightMode(this.getActivity(), Color.parseColor("#00000000"));
            }

        } else {
            this.finish();
        }
    }

    @Override
    public NaviDeclarePresenter createPresenter() {
        return new NaviDeclarePresenter(this);
    }

    /**
     * Callback that the opener supplies for the agree or cancel action, with no arguments.
     */
    public interface DeclareListener {
        void onAction();
    }
}

/*
 * Lays out two text lines, content above time, and records the images, sizes, type and visibility
 * flags that the bubble property sets. Most update methods only store a value and do not redraw,
 * so they change nothing on screen. Only the show and hide methods change what is visible. Taps
 * reach the script only through the content line, and only when the property's isTipClicked
 * returns true.
 */
package com.valdevia.ajx3.views;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.autonavi.minimap.ajx3.widget.view.ViewExtension;

import unnamed.BubbleViewProperty;

/**
 * The page's bubble element: a tip (content and time texts) over a pin, with an optional arrow and
 * loading image; a tap on the tip is sent to the script once it listens for onTipClick.
 */
public class Ajx3BubbleView extends LinearLayout implements ViewExtension {
    private final BubbleViewProperty property;
    public final TextView contentText;
    public final TextView timeText;
    public Object theme;
    public String loadingImg;
    public String pinImg;
    /**
     * Three slots that updataLoadingImgSize fills in the order width, height, marginRight; they
     * stay zero until it is called.
     */
    public int[] loadingImgSize = new int[3];
    /**
     * Width then height, filled by updataPingImgSize; both stay zero until it is called.
     */
    public int[] pinImgSize = new int[2];
    public int type = 1;
    public boolean arrowShown;
    public boolean loadingImgShown;
    public boolean tipShown = true;
    /**
     * Counts calls to playTipPinDownAnimator and starts at zero.
     */
    public int pinDownAnimations;

    public Ajx3BubbleView(IAjxContext context) {
        super(context.getNativeContext());
        setOrientation(VERTICAL);
        contentText = new TextView(context.getNativeContext());
        timeText = new TextView(context.getNativeContext());
        // The two lines are added in this order, so the content line sits above the time line in
        // the vertical layout.
        addView(contentText);
        addView(timeText);
        property = new BubbleViewProperty(this, context);
        // Only the content line listens for clicks, and a tap is dropped while isTipClicked is
        // false.
        contentText.setOnClickListener(v -> {
            if (property.isTipClicked()) {
                property.fireTipClick();
            }
        });
    }

    @Override
    public BaseProperty<?> getProperty() {
        return property;
    }

    public void updateTipTime(String time) {
        timeText.setText(time);
    }

    public void updateContent(String content) {
        contentText.setText(content);
    }

    public void updateTheme(Object theme) {
        this.theme = theme;
    }

    public void updateLoadingImg(String path) {
        loadingImg = path;
    }

    public void updatePinImg(String path) {
        pinImg = path;
    }

    public void updataLoadingImgSize(int width, int height, int marginRight) {
        loadingImgSize = new int[] {width, height, marginRight};
    }

    public void updataPingImgSize(int width, int height) {
        pinImgSize = new int[] {width, height};
    }

    public void setType(int type) {
        this.type = type;
    }

    public void showArrow(boolean show) {
        arrowShown = show;
    }

    public void showOrHideLoadingImg(boolean show) {
        loadingImgShown = show;
    }

    public void playTipPinDownAnimator(boolean play) {
        pinDownAnimations++;
    }

    public void showTipWithAnimation() {
        tipShown = true;
        contentText.setVisibility(VISIBLE);
        timeText.setVisibility(VISIBLE);
    }

    public void hideTipWithAnimation() {
        tipShown = false;
        // GONE rather than INVISIBLE, so the hidden lines take no space and the bubble can shrink.
        contentText.setVisibility(GONE);
        timeText.setVisibility(GONE);
    }
}

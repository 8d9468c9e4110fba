/*
 * Carries the data for one map marker: an icon bitmap, a position, title and snippet, zoom-level
 * bounds, priority and order values, and label text with its font size, direction, colour string,
 * width limit and padding. Every field is public and also has a plain getter and setter, so
 * callers may use either. No value is checked or defaulted here, so ints start at zero and
 * references at null until they are set.
 */
package unnamed;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;

// marker图信息
public class MarkerInfo {
    public int markerId;
    /**
     * The bitmap is stored by reference; setIcon neither copies nor recycles it, so its lifetime
     * stays with the caller.
     */
    public Bitmap icon;
    public LatLng position; // 位置坐标
    public String title;
    public String snippet;
    /**
     * Nothing ties maxLevel to minLevel; either setter accepts any int, including a maximum below
     * the minimum.
     */
    public int maxLevel;
    public int minLevel;
    public int priority;
    public int order;
    // 标签文字及其样式
    public String text;
    public int textFontSize;
    public int direction;
    /**
     * The colour is kept as a string and parsed nowhere in this class, so any format check falls
     * to whoever reads it.
     */
    public String textColor;
    public int textWidthLimit;
    public int textPadding;


    /**
     * Leaves every field at its Java default; callers fill the marker afterwards through the
     * setters or the fields.
     */
    public MarkerInfo() {

    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public int getMarkerId() {
        return markerId;
    }

    public void setMarkerId(int markerId) {
        this.markerId = markerId;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextFontSize() {
        return textFontSize;
    }

    public void setTextFontSize(int textFontSize) {
        this.textFontSize = textFontSize;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getTextWidthLimit() {
        return textWidthLimit;
    }

    public void setTextWidthLimit(int textWidthLimit) {
        this.textWidthLimit = textWidthLimit;
    }

    public int getTextPadding() {
        return textPadding;
    }

    public void setTextPadding(int textPadding) {
        this.textPadding = textPadding;
    }
}

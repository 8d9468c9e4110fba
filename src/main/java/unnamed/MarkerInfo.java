package unnamed;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;

// marker图信息
public class MarkerInfo {
    /**
     * Plain data holder for one marker; every field is public and stays null or zero until set.
     */
    public int markerId;
    public Bitmap icon;
    public LatLng position; // 位置坐标
    public String title;
    public String snippet;
    /**
     * Nothing here checks minLevel against maxLevel, so callers must set both consistently.
     */
    public int maxLevel;
    public int minLevel;
    /**
     * priority and order are stored as given, with no range check or default beyond zero.
     */
    public int priority;
    public int order;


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

}

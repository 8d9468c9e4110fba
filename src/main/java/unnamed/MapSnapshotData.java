/*
 * Plain holder for one route snapshot on a map: timestamp, stroke width, color, zoom, padding,
 * start and end points with optional icons, and the polyline and marker lists. The constructor
 * fills those; the selected flag, route listener, route line and reversed flag keep their defaults
 * until callers assign them.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.model.LatLng;
import com.valdevia.activity.NewMapActivity;

import java.util.List;

public class MapSnapshotData {

    //标记是否是被高亮的
    public boolean highlighted = false;

    //是否被选中
    public boolean selected = false;

    //当次图片的截图时间戳
    public long timestamp;

    //起点图片以及终点图片
    public Bitmap startIcon;

    public Bitmap endIcon;

    //轨迹绘制的起点，终点
    public LatLng startPoint;

    public LatLng endPoint;

    public int strokeWidth;

    public int color;

    public int zoomLevel;

    public int padding;

    public List<PlayRecord> polylines;

    public List<RoutePoint> markers;

    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public NewMapActivity.RouteSearchListener callback = null;

    public RouteLine routeLine = null;

    // 用于是否需要终点->起点
    public boolean reversed = false;

    /**
     * Lists and bitmaps are kept by reference, not copied, so later changes by the caller show
     * here; width becomes strokeWidth and time becomes timestamp.
     */
    public MapSnapshotData(boolean highlighted, long time, @NonNull LatLng startPoint,
                           @NonNull LatLng endPoint, @Nullable Bitmap startIcon,
                           @Nullable Bitmap endIcon, int width, int padding, int zoomLevel,
                           int color, List<PlayRecord> polylines, List<RoutePoint> markers) {
        this.highlighted = highlighted;
        this.timestamp = time;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.strokeWidth = width;
        this.padding = padding;
        this.zoomLevel = zoomLevel;
        this.color = color;
        this.polylines = polylines;
        this.markers = markers;
    }

}

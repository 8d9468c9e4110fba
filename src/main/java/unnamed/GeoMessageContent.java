/*
 * Holds a shared-location message: a map snapshot image (local path, URL, file type, size) plus
 * latitude, longitude and place name. It is built either empty or from the native
 * AIMMsgGeoContent. toJson writes the fields into a JSONObject that the caller supplies.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMMsgGeoContent;
import com.alibaba.android.ark.AIMMsgImageFileType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图位置信息
 */

public class GeoMessageContent extends MessageBody {

    /**
     * 图片所存的本地文件路径
     */
    public String imageLocalPath;

    /**
     * 图片url
     */
    public String imageUrl;

    /**
     * 图片文件类型枚举
     */
    public ImageFileType imageFileType = ImageFileType.IMAGE_FILE_TYPE_UNKNOWN;

    /**
     * 图片宽度
     */
    public int imageWidth = -1;

    /**
     * 图片高度
     */
    public int imageHeight = -1;

    public double latitude = 0;   // double 维度
    public double longitude = 0;  // double 经度
    public String locationName;    // string 地址名称

    /**
     * Unlike the AIMMsgGeoContent constructor, this one does not assign contentType and keeps
     * every field default.
     */
    public GeoMessageContent() {
    }

    public ImageFileType getImageFileType() {
        return imageFileType;
    }


    public double getLongitude() {
        return longitude;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        this.imageLocalPath = imageLocalPath;
    }

    @Override
    public void toJson(JSONObject jsonObject) throws JSONException {
        // Every key except imageUrl is always written, so unset sizes go out as -1 and unset
        // coordinates as 0.
        jsonObject.put("imageLocalPath", imageLocalPath);
        jsonObject.put("imageFileType", imageFileType.getCode());
        jsonObject.put("imageWidth", imageWidth);
        jsonObject.put("imageHeight", imageHeight);
        if (!TextUtils.isEmpty(imageUrl)) {
            // The URL is written only when non-empty, and then with an "im_" prefix: "a/b.png"
            // becomes "im_a/b.png".
            jsonObject.put("imageUrl", "im_" + imageUrl);
        }

        jsonObject.put("latitude", latitude);
        jsonObject.put("longitude", longitude);
        jsonObject.put("locationName", locationName);
    }

    public String getLocationName() {
        return locationName;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Marks the body as a geo message even when geoContent is null, which leaves the unknown file
     * type, -1 sizes and zero coordinates.
     */
    public GeoMessageContent(AIMMsgGeoContent geoContent) {
        contentType = ContentType.CONTENT_TYPE_GEO;
        if (null != geoContent) {
            imageLocalPath = geoContent.picLocalPath;
            String mimeType = geoContent.mimeType;
            imageUrl = geoContent.picUrl;
            String imageMediaId = geoContent.picMediaId;
            imageWidth = geoContent.picWidth;
            imageHeight = geoContent.picHeight;
            AIMMsgImageFileType nativeImageFileType = geoContent.picFileType;
            // The native enum is mapped through its numeric value, and when it is absent the type
            // stays IMAGE_FILE_TYPE_UNKNOWN.
            if (null != nativeImageFileType) {
                this.imageFileType = ImageFileType.fromCode(nativeImageFileType.getValue());
            }
            latitude = geoContent.latitude;
            longitude = geoContent.longitude;
            locationName = geoContent.locationName;
        }
    }
}

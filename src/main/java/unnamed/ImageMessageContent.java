/*
 * Holds an image message's paths, URLs, blurred preview bytes, dimensions and three enum
 * attributes. It is filled either through the no-argument constructor and setters, or by copying
 * an AIMMsgImageContent, whose enums are mapped to this package's enums by their integer values.
 * toJson then writes the fields into a JSONObject that the caller supplies. Until they are set,
 * width, height and size hold -1 and the enums hold their UNKNOWN constants.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMMsgImageCompressType;
import com.alibaba.android.ark.AIMMsgImageContent;
import com.alibaba.android.ark.AIMMsgImageFileType;
import com.alibaba.android.ark.AIMMsgOrientation;
import com.autonavi.utils.encrypt.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessageContent extends MessageBody {
    public String localPath;
    public String mimeType;
    public String originalUrl;
    public String thumbnailUrl;
    public byte[] blurredData;
    public int width = -1;
    public int height = -1;
    public int size = -1;
    public ImageCompressType compressType = ImageCompressType.IMAGE_COMPRESS_TYPE_UNKNOWN;
    public ImageFileType fileType = ImageFileType.IMAGE_FILE_TYPE_UNKNOWN;
    public ImageOrientation orientation = ImageOrientation.ORIENTATION_UNKNOWN;

    public ImageMessageContent() {
    }

    /**
     * Marks the body as an image even when the source is null; a null source leaves every default
     * in place. Each source enum is converted through its getValue code, and a null source enum
     * keeps the UNKNOWN default instead of being mapped.
     */
    public ImageMessageContent(AIMMsgImageContent imageContent) {
        contentType = ContentType.CONTENT_TYPE_IMAGE;
        if (imageContent != null) {
            this.localPath = imageContent.localPath;
            this.mimeType = imageContent.mimeType;
            this.originalUrl = imageContent.originalUrl;
            this.thumbnailUrl = imageContent.thumbnailUrl;
            this.blurredData = imageContent.blurredData;
            String mediaId = imageContent.mediaId;
            this.width = imageContent.width;
            this.height = imageContent.height;
            this.size = imageContent.size;
            AIMMsgImageCompressType aimMsgImageCompressType = imageContent.type;
            if (aimMsgImageCompressType != null) {
                this.compressType = ImageCompressType.fromCode(aimMsgImageCompressType.getValue());
            }

            AIMMsgImageFileType aimMsgImageFileType = imageContent.fileType;
            if (aimMsgImageFileType != null) {
                this.fileType = ImageFileType.fromCode(aimMsgImageFileType.getValue());
            }

            AIMMsgOrientation aimMsgOrientation = imageContent.orientation;
            if (aimMsgOrientation != null) {
                this.orientation = ImageOrientation.fromCode(aimMsgOrientation.getValue());
            }
        }

    }

    /**
     * Both URLs get an "im_" prefix and are written only when non-empty, so an originalUrl of
     * "abc" becomes "im_abc" and an empty one leaves the key absent. blurredData appears only when
     * it has bytes, as Base64 text; size and mimeType are not written. The enums are written as
     * their codes, so setCompressType must not be given null before this runs.
     */
    @Override
    public void toJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("localPath", this.localPath);
        jsonObject.put("width", this.width);
        jsonObject.put("height", this.height);
        if (!TextUtils.isEmpty(this.originalUrl)) {
            jsonObject.put("originalUrl", "im_" + this.originalUrl);
        }

        if (!TextUtils.isEmpty(this.thumbnailUrl)) {
            jsonObject.put("thumbnailUrl", "im_" + this.thumbnailUrl);
        }

        if (this.blurredData != null && this.blurredData.length > 0) {
            jsonObject.put("blurredData", Base64Util.encodeBytes(this.blurredData));
        }

        jsonObject.put("compressType", this.compressType.getCode());
        jsonObject.put("fileType", this.fileType.getCode());
        jsonObject.put("orientation", this.orientation.getCode());
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getSize() {
        return this.size;
    }

    public ImageCompressType getCompressType() {
        return this.compressType;
    }

    public ImageFileType getFileType() {
        return this.fileType;
    }

    public ImageOrientation getOrientation() {
        return this.orientation;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCompressType(ImageCompressType compressType) {
        this.compressType = compressType;
    }
}

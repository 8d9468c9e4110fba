/*
 * Converts a ShareRequest into ShareParams message objects, and maps a platform type code to a
 * name. toMessage copies the text fields as they are. The two image builders switch on the
 * request's scene string to choose which fields to copy and which messageType to set. Each builder
 * returns null for a null request or an unknown scene, and request.scene must not be null because
 * contentEquals is called on it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class ShareConverter {
    /**
     * Copies a share request into a text message.
     */
    public static ShareParams.TextMessage toMessage(ShareRequest request) {
        if (request == null) {
            return null;
        }
        ShareParams.TextMessage message = new ShareParams.TextMessage();
        message.title = request.title;
        message.url = request.url;
        message.description = request.description;
        message.imagePath = request.imagePath;
        message.extra = request.extra;
        message.appKey = request.appKey;

        return message;
    }

    /**
     * Builds an image message for scenes "0", "1" and "2"; returns null for other scenes.
     */
    public static ShareParams.ImageMessage toWxMessage(ShareRequest request, Bitmap bitmap) {
        if (request == null) {
            return null;
        }
        // Differs from toPlatformMessage only in this constructor argument (1 there is 0) and in
        // lacking scene "3".
        ShareParams.ImageMessage message = new ShareParams.ImageMessage(1);
        message.sourceId = request.sourceId;

        // Scene "0" copies title, url, extra and appKey; thumb takes the bitmap when imagePath is
        // non-empty, otherwise the description.
        if (request.scene.contentEquals("0")) {
            message.title = request.title;
            message.url = request.url;
            if(!TextUtils.isEmpty(request.imagePath)) {
                message.thumb = bitmap;
            }else{
                message.thumb = request.description;
            }
            message.extra = request.extra;
            message.appKey = request.appKey;
            message.messageType = 0;
        } else if (request.scene.contentEquals("1")) {
            // Scene "1" sets only the thumb, and only when imagePath is non-empty; otherwise thumb
            // stays unset.
            if (!TextUtils.isEmpty(request.imagePath)) {
                message.thumb = bitmap;
            }
            message.messageType = 4;
        } else if (request.scene.contentEquals("2")) {
            // Scene "2" carries only the url.
            message.url = request.url;
            message.messageType = 1;
        } else {
            return null;
        }

        return message;
    }

    /**
     * Builds an image message for scenes "0" to "3"; returns null for other scenes.
     *
     * @param request share request
     * @param bitmap thumbnail used when the request has an image path
     */
    public static ShareParams.ImageMessage toPlatformMessage(ShareRequest request, Bitmap bitmap) {
        if (request == null) {
            return null;
        }
        ShareParams.ImageMessage message = new ShareParams.ImageMessage(0);
        message.sourceId = request.sourceId;

        // Scenes "0", "1" and "2" fill the same fields with the same messageType values as
        // toWxMessage.
        if (request.scene.contentEquals("0")) {
            message.title = request.title;
            message.url = request.url;
            if(!TextUtils.isEmpty(request.imagePath)) {
                message.thumb = bitmap;
            }else{
                message.thumb = request.description;
            }
            message.extra = request.extra;
            message.appKey = request.appKey;
            message.messageType = 0;
        } else if (request.scene.contentEquals("1")) {
            if (!TextUtils.isEmpty(request.imagePath)) {
                message.thumb = bitmap;
            }
            message.messageType = 4;
        } else if (request.scene.contentEquals("2")) {
            message.url = request.url;
            message.messageType = 1;
        } else if(request.scene.contentEquals("3")){
            message.title = request.title;
            message.url = request.url;
            if(!TextUtils.isEmpty(request.imagePath)) {
                message.thumb = bitmap;
            }else{
                message.thumb = request.description;
            }
            message.extra = request.extra;
            message.appKey = request.appKey;

            message.extraData = request.extraData;
            message.extraType = request.extraType;
            message.flags = request.flags;
            message.messageType = 5;
        }else{
            return null;
        }

        return message;
    }

    public static String platformName(int type){
        // Only codes 3, 4 and 11 have names; any other code returns an empty string.
        switch (type){
            case 3:
                return "weixin";
            case 4:
                return "pengyou";
            case 11:
                return "dingding";
        }
        return "";
    }
}

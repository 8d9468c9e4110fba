// Stand-in for the IM SDK's image message content.
package com.alibaba.android.ark;

public class AIMMsgImageContent {
    public String localPath;
    public String mimeType;
    public String originalUrl;
    public String thumbnailUrl;
    public byte[] blurredData;
    public String mediaId;
    public int width;
    public int height;
    public int size;
    public AIMMsgImageCompressType type;
    public AIMMsgImageFileType fileType;
    public AIMMsgOrientation orientation;
}

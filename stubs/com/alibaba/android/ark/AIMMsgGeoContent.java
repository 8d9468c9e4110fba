// Stand-in for the IM SDK's location message content (a place with its map picture).
package com.alibaba.android.ark;

public class AIMMsgGeoContent {
    public String picLocalPath;
    public String mimeType;
    public String picUrl;
    public String picMediaId;
    public int picWidth;
    public int picHeight;
    public AIMMsgImageFileType picFileType;
    public double latitude;
    public double longitude;
    public String locationName;
}

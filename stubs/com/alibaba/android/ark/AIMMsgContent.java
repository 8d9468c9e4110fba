// Stand-in for the IM SDK's message content: a type and the content of that type.
package com.alibaba.android.ark;

public class AIMMsgContent {
    public static final int TEXT = 1;
    public static final int IMAGE = 2;
    public static final int GEO = 3;

    public int contentType = TEXT;
    public String text;
    public AIMMsgImageContent imageContent;
    public AIMMsgGeoContent geoContent;
}

package com.alipay.zoloz.toyger.blob;

/** Stand-in for the ZOLOZ toyger blob's frame info: the session token it carries and its backup. */
public class FaceDataFrameInfo {
    public static String info_cache = "";
    public static String info_cache_bak = "";
}

/*
 * Plain data holder for an order that round-trips through JSON with JsonUtils: toString serializes
 * the current field values, and parse builds a new instance from a JSON string.
 */
package com.valdevia.business.audio.bean;

import androidx.annotation.Keep;

import unnamed.JsonUtils;

@Keep
public class OrderInfo {

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public static OrderInfo parse(String content){
        return JsonUtils.fromJson(content, OrderInfo.class);
    }

    public String orderId;
    public String serviceType;
    public String standardServiceType;
    public int domain;
    public int businessType;
    public String orderType;
    public int itinerarySign;
    public String url;
    public String securityUrl;
    public String source;
    public String standardSource;
    public int standardUseCarType;
    public int orderCategoryType;
    public int segment;
    public boolean isLast;
    /**
     * A newly constructed instance starts with -1 here, unlike the other int fields, which start
     * at 0.
     */
    public int scenesType = -1;
}

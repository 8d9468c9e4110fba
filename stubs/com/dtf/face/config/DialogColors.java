package com.dtf.face.config;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.FaceUiHelper;

/**
 * Part of the stand-in for the DTF face SDK's UI configs: dialogs by name, each a JSON of colours
 * (titleColor, msgColor, confirmColor, cancelColor as "#rrggbb"), read into the app's DialogStyle.
 */
public class DialogColors {
    public Map<String, JSONObject> dialogs = new HashMap<>();

    public FaceUiHelper.DialogStyle style(String name) {
        FaceUiHelper.DialogStyle style = new FaceUiHelper.DialogStyle();
        JSONObject d = dialogs.get(name);
        if (d != null) {
            if (d.containsKey("titleColor")) style.titleColor = Color.parseColor(d.getString("titleColor"));
            if (d.containsKey("msgColor")) style.msgColor = Color.parseColor(d.getString("msgColor"));
            if (d.containsKey("confirmColor")) style.confirmColor = Color.parseColor(d.getString("confirmColor"));
            if (d.containsKey("cancelColor")) style.cancelColor = Color.parseColor(d.getString("cancelColor"));
        }
        return style;
    }
}

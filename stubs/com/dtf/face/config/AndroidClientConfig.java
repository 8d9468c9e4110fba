package com.dtf.face.config;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the DTF face SDK's client config (part of the verify protocol the server sends):
 * a plain bean the protocol JSON fills.
 */
public class AndroidClientConfig {
    public String token;
    public Map<String, String> suitable = new HashMap<>();
    public JSONObject algorithm;
    public Coll coll;
    public DeviceSetting[] deviceSettings = new DeviceSetting[0];
    public NavigatePage navi;
    public SceneEnv sceneEnv;
    public ArrayList<SDKAction> sdkActionList;
    public JSONObject simpleFlags;
    public int ui;
    public Upload upload;
    public String verifyMode;

    public JSONObject getAlgorithm() { return algorithm; }
    public Coll getColl() { return coll; }
    public DeviceSetting[] getDeviceSettings() { return deviceSettings; }
    public NavigatePage getNavi() { return navi; }
    public SceneEnv getSceneEnv() { return sceneEnv; }
    public ArrayList<SDKAction> getSdkActionList() { return sdkActionList; }
    public JSONObject getSimpleFlags() { return simpleFlags; }
    public int getUi() { return ui; }
    public Upload getUpload() { return upload; }
    public String getVerifyMode() { return verifyMode; }
}

// Stand-in for the map SDK's CustomMapStyleOptions: a custom style file and whether it is on.
package com.amap.api.maps.model;

public class CustomMapStyleOptions {
    public boolean enable;
    public String styleDataPath;
    public String styleExtraPath;

    public CustomMapStyleOptions setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public CustomMapStyleOptions setStyleDataPath(String path) {
        this.styleDataPath = path;
        return this;
    }

    public CustomMapStyleOptions setStyleExtraPath(String path) {
        this.styleExtraPath = path;
        return this;
    }
}

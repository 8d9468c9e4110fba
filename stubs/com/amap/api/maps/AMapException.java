// Stand-in for the map SDK's AMapException (a renderer call refused for bad input).
package com.amap.api.maps;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}

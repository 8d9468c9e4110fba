// Stand-in for the search SDK's AMapException (a failed search setup); unchecked here, as the
// search stand-in's constructor never fails.
package com.amap.api.services.core;

public class AMapException extends RuntimeException {
    public AMapException(String message) {
        super(message);
    }
}

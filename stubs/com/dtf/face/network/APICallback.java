package com.dtf.face.network;

/**
 * Stand-in for the DTF face SDK's network callback (a device/server SDK).
 */
public interface APICallback<T> {
    void onSuccess(T result);

    void onError(String code, String logId, String message);
}

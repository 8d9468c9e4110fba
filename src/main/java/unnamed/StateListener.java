/*
 * Callback for connection results: an error code, or a connection state when connecting and when
 * disconnecting.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface StateListener {

    /**
     * 当连接错误的时候
     */
    void onError(int code);

    /**
     * 连接
     */
    void onConnected(@NonNull ConnectionState connectionState);

    /**
     * 断开连接
     */
    void onDisconnected(@NonNull ConnectionState connectionState);
}

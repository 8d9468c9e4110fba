/*
 * Callbacks the long-connection client gives for connect, disconnect, errors, and each message's
 * send outcome or arrival.
 */
package unnamed;

import com.amap.websocket.client.MessageInfo;

/** Events of the long connection. */
public interface ClientListener {
    void onConnected();

    void onDisConnected(int code, String reason, boolean remote);

    void onError(Exception e);

    /** 0 the connection server refused it, 1 the business server did, 2 no answer in time. */
    void onSendMsgFail(int reason, MessageInfo message);

    void onSendMsgSuccess(MessageInfo message);

    void onReceiveMsg(MessageInfo message);
}

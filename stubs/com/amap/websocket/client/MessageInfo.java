// Stand-in for the long-connection SDK's MessageInfo: one message (business type, message id, rpc
// id, content), set through the SDK's short setter names and read back with plain getters.
package com.amap.websocket.client;

public class MessageInfo {
    private int bizType;
    private String messageId;
    private String rpcId;
    private String content;

    public void o0o0o(int bizType) { this.bizType = bizType; }
    public void o00oo(String messageId) { this.messageId = messageId; }
    public void ooo0oo00o0(String rpcId) { this.rpcId = rpcId; }
    public void o0oo00oo(String content) { this.content = content; }

    public int getBizType() { return bizType; }
    public String getMessageId() { return messageId; }
    public String getRpcId() { return rpcId; }
    public String getContent() { return content; }
}

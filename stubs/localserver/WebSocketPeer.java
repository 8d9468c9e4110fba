// Part of the stand-in for the app's backend: the long-connection (WebSocket) server on 127.0.0.1.
// It accepts a handshake that carries ts and scode, acknowledges the client's xinfo (bizType 101)
// and its messages (msgType 4 from the connection server, 5 from the business server: 200 for a
// message with content, 400 for an empty one), pushes server messages (msgType 3) and keeps what
// clients sent and which pushed messages they acknowledged (msgType 2).
package localserver;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebSocketPeer {
    private final ServerSocket serverSocket;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    /** Every message a client sent, and the query of every accepted connection. */
    public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> handshakes = Collections.synchronizedList(new ArrayList<>());

    WebSocketPeer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "ws-peer-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public String url() {
        return "ws://127.0.0.1:" + serverSocket.getLocalPort() + "/ws";
    }

    /** Sends a business message to every open client; returns its rpc id. */
    public String push(int bizType, String content) throws IOException {
        JSONObject message = new JSONObject();
        message.put("bizType", bizType);
        message.put("msgType", 3);
        message.put("rpcId", UUID.randomUUID().toString());
        message.put("messageId", UUID.randomUUID().toString());
        message.put("content", content);
        for (Connection connection : connections) connection.sendText(message.toJSONString());
        return message.getString("rpcId");
    }

    void stop() {
        try {
            serverSocket.close();
            for (Connection connection : connections) connection.socket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Connection connection = new Connection(serverSocket.accept());
                Thread thread = new Thread(connection::run, "ws-peer-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Connection {
        final Socket socket;
        OutputStream out;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                InputStream in = s.getInputStream();
                out = s.getOutputStream();
                if (!handshake(in)) return;
                connections.add(this);
                while (true) {
                    int b0 = in.read();
                    if (b0 < 0) break;
                    int opcode = b0 & 0x0f;
                    int b1 = in.read();
                    long length = b1 & 0x7f;
                    if (length == 126) length = (in.read() << 8) | in.read();
                    else if (length == 127) {
                        length = 0;
                        for (int i = 0; i < 8; i++) length = (length << 8) | in.read();
                    }
                    byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : new byte[4];
                    byte[] payload = in.readNBytes((int) length);
                    for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                    if (opcode == 1) onText(new String(payload, StandardCharsets.UTF_8));
                    else if (opcode == 9) send(10, payload);
                    else if (opcode == 8) {
                        send(8, payload);
                        break;
                    }
                }
            } catch (Exception ignored) {
            } finally {
                connections.remove(this);
            }
        }

        boolean handshake(InputStream in) throws Exception {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return false;
                head.write(b);
            }
            String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
            String key = null;
            for (String line : lines) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            Map<String, String> query = SctxEndpoints.form(URI.create(lines[0].split(" ")[1]).getRawQuery());
            if (key == null || query.get("scode") == null || query.get("ts") == null) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return false;
            }
            handshakes.add(query);
            byte[] sha1 = MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + Base64.getEncoder().encodeToString(sha1) + "\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return true;
        }

        void onText(String text) throws IOException {
            JSONObject message = JSONObject.parseObject(text);
            received.add(message);
            if (message.getIntValue("msgType") != 1) return;
            int bizType = message.getIntValue("bizType");
            sendText(ack(bizType, 4, 200, message.getString("messageId")));
            if (bizType != 101) {
                String content = message.getString("content");
                sendText(ack(bizType, 5, content == null || content.isEmpty() ? 400 : 200, message.getString("messageId")));
            }
        }

        String ack(int bizType, int msgType, int status, String messageId) {
            JSONObject ack = new JSONObject();
            ack.put("bizType", bizType);
            ack.put("msgType", msgType);
            ack.put("statusCode", status);
            ack.put("messageId", messageId);
            return ack.toJSONString();
        }

        void sendText(String text) throws IOException {
            send(1, text.getBytes(StandardCharsets.UTF_8));
        }

        synchronized void send(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x80 | opcode);
            if (payload.length < 126) frame.write(payload.length);
            else {
                frame.write(126);
                frame.write(payload.length >> 8);
                frame.write(payload.length);
            }
            frame.write(payload);
            out.write(frame.toByteArray());
            out.flush();
        }
    }
}

/*
 * Writes an HTTP/1.x request head to the socket and parses the response head line by line into the
 * shared exchange's response. Protocols that parse to something other than HTTP/1.0 or 1.1 go to
 * the superclass, while unparsed ones stay here. handleRequest queues the header bytes, then
 * installs a LineReader whose line callback keeps state across lines until the blank line ends the
 * head. handleResponse finishes the response for the same protocols.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;

/**
 * HTTP/1.0 和 HTTP/1.1 的连接处理器
 * 
 * 职责：处理 HTTP/1.0、HTTP/1.1 以及无法识别协议版本的请求，
 * 其他已知协议交给父类处理
 * 
 * 核心功能：
 * - 发送请求行和请求头
 * - 逐行解析响应状态行和响应头
 * - 根据响应状态设置响应体
 */
public class Http1ConnectionHandler extends BaseMiddleware {


    /**
     * 处理 HTTP/1.x 请求
     *
     * 处理流程：
     * 1. 检查协议版本（HTTP/1.0、1.1 或无法识别的版本由本处理器处理）
     * 2. 发送请求行和请求头
     * 3. 解析响应状态行和响应头
     * 4. 设置响应体
     *
     * 参数说明：
     * @param requestInfo 请求信息封装对象

     * @return 如果由本处理器处理返回 true
     */

    @Override
    public boolean handleRequest(final ClientMiddleware.ExchangeData requestInfo) {

        // 解析协议版本
        HttpProtocol protocol = HttpProtocol.parse(requestInfo.protocol);

        // 无法识别的版本、HTTP/1.0、1.1 可以处理，其他协议不能处理
        if (protocol != null) {
            // A null protocol skips this test, so unrecognized versions fall through and are
            // handled as HTTP/1.x.
            if (protocol != HttpProtocol.HTTP_1_0 && protocol != HttpProtocol.HTTP_1_1) {
                // 其他协议，交给父类处理
                return super.handleRequest(requestInfo);
            }
        }

        // 获取请求
        HttpRequest request = requestInfo.request;

        // 构建请求行和请求头内容
        request.getBody();
        String requestLine = request.getRequestLine().toString();
        // The request line is prefixed to the headers, giving the whole request head as one
        // string; getBytes uses the platform default charset.
        String rawHeades = request.getHeaders().toPrefixString(requestLine);
        byte[] rawHeadersBytes = rawHeades.getBytes();

        // 请求头发送完成后的回调接口
        final CompleteCallback callback = requestInfo.sentCallback;

        // 将请求头写入连接
        DataSocket sink = requestInfo.socket;
        request.logv("\n" + rawHeades);
        // When the write completes or fails, the caller's sentCallback gets the outcome, with ex
        // null on success.
        StreamUtils.writeAll(sink, rawHeadersBytes, new CompleteCallback() {
            @Override
            public void onComplete(Exception ex) {
                StreamUtils.notifyComplete(callback, ex);
                BodyWriter bodyWriter = (BodyWriter) null;
                if (bodyWriter != null) {
                    bodyWriter.setPending(false);
                    ((BodyWriter) null).setLength(0);
                }
            }
        });

        // 定义响应行解析器（用于解析响应状态行和响应头）
        LineReader.LineCallback responseParser = new LineReader.LineCallback() {
            public HeaderList headersParser = new HeaderList();
            public String statusLine;

            // 逐行解析响应数据
            @Override
            public void onLine(String line) {
                try {
                    // Trimming removes a trailing CR or other whitespace, so a whitespace-only
                    // line counts as the blank line that ends the head.
                    line = line.trim();

                    // 解析状态行
                    if (statusLine == null) {
                        // The first line seen becomes the status line; statusLine is not reset, so
                        // one callback instance parses one response head.
                        statusLine = line;
                        return;
                    }

                    // 解析响应头
                    if (!TextUtils.isEmpty(line)) {
                        headersParser.addLine(line);
                        return;
                    }

                    // 空行表示响应头结束。状态行以空格分隔（例如：HTTP/1.1 200 OK），第一个是 HTTP 协议版本，第二个是 HTTP 状态码，第三个是 HTTP 状态码描述（可能为空）
                    String[] parts = statusLine.split(" ", 3);

                    // 状态行无效
                    if (parts.length < 2) {
                        // A status line with no space, such as "HTTP/1.1", splits into one part
                        // and is rejected; the catch below reports it through headersCallback.
                        throw new Exception(new IOException("Not HTTP"));
                    }

                    //接收响应头
                    requestInfo.response.setHeaders(headersParser);

                    // 设置响应协议、状态码、消息
                    String method = parts[0];
                    requestInfo.response.setProtocol(method);
                    // "HTTP/1.1 200 OK" splits into three parts, giving code 200 and message OK;
                    // "HTTP/1.1 204" has two parts, so the message is empty. A non-numeric code
                    // throws and is reported by the catch.
                    requestInfo.response.setCode(Integer.parseInt(parts[1]));
                    requestInfo.response.setMessage(parts.length == 3 ? parts[2] : "");
                    // Success is signalled before the body is set, so the listener sees protocol,
                    // code, message and headers but not yet the body.
                    requestInfo.headersCallback.onComplete(null);

                    // 获取连接
                    DataSocket rawOutput = requestInfo.response.getSocket();
                    // 连接为空，直接返回
                    if (rawOutput == null)
                        return;

                    // 决定如何处理响应体
                    BodyEmitter output;


                    // Codes 1xx, 204 and 304 get an empty body; others get a decoder chosen from
                    // the status line's protocol and the parsed headers.
                    if (hasNoBody(requestInfo.response.getCode())) {
                        // 无响应体
                        output = HttpBodyUtils.EmptyBody.create(rawOutput.getContext(), null);
                    } else {
                        // 按协议和响应头解析响应体
                        output = HttpBodyUtils.getBodyDecoder(rawOutput, HttpProtocol.parse(method), headersParser, false);
                    }

                    // The body is empty when the code is in hasNoBody.
                    // Otherwise it is decoded from the protocol and headers.
                    requestInfo.response.setBody(output);
                } catch (Exception ex) {
                    // 通知响应头解析失败
                    requestInfo.headersCallback.onComplete(ex);
                }
            }
        };

        // 创建行读取器，逐行读取连接上的响应数据
        LineReader requestParser = new LineReader();
        // Incoming response bytes go to the reader, which passes each complete line to
        // responseParser.
        requestInfo.socket.setDataCallback(requestParser);
        requestParser.setLineCallback(responseParser);


        // True tells the chain this handler took the request, including requests with an unparsed
        // protocol.
        return true;
    }

    /**
     * 处理 HTTP/1.x 请求发送完成
     *
     * 功能：对 HTTP/1.0、1.1 或无法识别版本的请求，通知响应对象结束处理
     *
     * @param responseInfo 响应信息封装对象
     */
    @Override
    public void handleResponse(final ClientMiddleware.SentData responseInfo) {
        HttpProtocol protocol = HttpProtocol.parse(responseInfo.protocol);
        if (protocol != null) {
            if (protocol != HttpProtocol.HTTP_1_0 && protocol != HttpProtocol.HTTP_1_1) {
                return;
            }
        }

        // Reached for HTTP/1.0, HTTP/1.1 and unparsed protocols; the others return above without
        // finishing the response.
        responseInfo.response.finish();
    }

    /**
     * 判断响应状态码是否无响应体
     *
     * 以下状态码不包含响应体：
     * - 1xx（100-199）：信息性状态码
     * - 204：No Content
     * - 304：Not Modified
     *
     * @param code HTTP 状态码
     * @return true 如果该状态码不应有响应体，false 如果应该有响应体
     */
    public static boolean hasNoBody(int code) {
        // Example: 101 and 304 give true, while 200 and 205 give false; && binds tighter than ||,
        // so the range test is one term.
        return code >= 100 && code <= 199 || code == 204 || code == 304;
    }




}

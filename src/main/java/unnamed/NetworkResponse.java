/*
 * Holds one request's connection and reads its body lazily. getBytes drains the connection's
 * stream once and caches the bytes, getString decodes them with the charset parsed from the
 * headers, and parseData stores the subclass's parse result for getData. setConnection must be
 * called before any body, status or header method, since all of them dereference connection. Read
 * failures are reported through logException when NetworkConfig.reportErrors is set, and
 * setRequest adds the URL to that report.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for the result of a request; subclasses parse the body.
 */
public abstract class NetworkResponse<T> {

    public BaseRequest request;

    /**
     * Underlying connection
     */
    public NetworkConnection connection;

    /**
     * parsed data
     */
    public T data;

    /**
     * Cached response body.
     */
    public byte[] bytes;

    /**
     * Parses the response body.
     */
    public abstract T parse();

    public BaseRequest getRequest() {
        return request;
    }

    /**
     * The function that converts the result to a string.
     */
    @Nullable
    public String getString() {
        String result = null;
        byte[] data = getBytes();
        if (data != null) {
            try {
                result = new String(data, CharsetUtils.parseCharset(getHeaders()));
            } catch (UnsupportedEncodingException e) {
                // When the charset from the headers is unsupported, the bytes are decoded with the
                // platform default charset instead.
                result = new String(data);
            }
        }
        return result;
    }

    /** The body as text, the name callers use for getString. */
    @Nullable
    public String getBody() {
        return getString();
    }

    public void setConnection(NetworkConnection connection) {
        this.connection = connection;
    }

    @Nullable
    public InputStream getStream() {
        return connection.getInputStream();
    }

    public void parseData() {
        // data stays null, so getData returns null, until this runs.
        this.data = parse();
    }

    /**
     * read the stream and get bytes
     */
    @Nullable
    public byte[] getBytes() {
        // A null cache means either no read has happened yet or the last one failed, so after a
        // failure the next call opens the stream again.
        if (this.bytes == null) {
            InputStream stream = getStream();
            if (null == stream) {
                return null;
            }

            InputStream bufferedIn = new BufferedInputStream(stream);
            int bufferSize = 512;
            byte[] buf = new byte[bufferSize];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                while (true) {
                    int len = bufferedIn.read(buf);
                    if (len == -1) {
                        break;
                    }
                    // Only the len bytes actually read are copied, because read can return fewer
                    // than the 512-byte buffer holds.
                    out.write(buf, 0, len);
                }
                this.bytes = out.toByteArray();
            } catch (Exception e) {
                // A failed read discards any partial data and leaves the cache null, so getBytes
                // and getString return null for this call.
                bytes = null;
                if (NetworkConfig.reportErrors) {
                    logException(e);
                }
            } finally {
                FileUtils4.closeQuietly(bufferedIn);
            }
        }
        return this.bytes;
    }

    @Nullable
    public T getData() {
        return this.data;
    }

    public final void logException(Exception e) {
        String charset = getHeader("Content-Encoding");
        JSONObject params = new JSONObject();
        try {
            params.put("encoding", charset);
            params.put("message", e.getMessage());

            if (request != null) {
                params.put("requestUrl", request.getUrl());
            }

            StackTraceElement[] stackTrace = e.getStackTrace();
            if (stackTrace.length > 0) {
                int i = 0;
                StringBuilder builder = new StringBuilder();
                for (StackTraceElement element : stackTrace) {
                    i++;
                    builder.append(element.toString());
                    builder.append("\n");
                    // The check comes after the append, so at most maxStackLines + 1 frames are
                    // kept; with maxStackLines 3, four lines are written.
                    if (i > NetworkConfig.maxStackLines) {
                        break;
                    }
                }
                params.put("exception", builder.toString());
            }

            // A JSONException from any put is swallowed, and in that case no event is logged.
            EventLogger.log("network_sdk", params.toString());
        } catch (JSONException ignore) {
        }
    }

    public int getStatusCode() {
        return connection.getStatusCode();
    }

    public String getHeader(final String name) {
        return connection.getHeader(name);
    }

    public long getContentLength() {
        return connection.getContentLength();
    }

    public Map<String, List<String>> getHeaders() {
        return connection.getHeaders();
    }

    /**
     * Sets the request for the response; used when logging exceptions.
     */
    public void setRequest(BaseRequest request) {
        this.request = request;
    }
}

/*
 * Gathers log entries into a comma-separated list of JSON objects. flush hands back the gathered
 * text as bytes and empties the buffer for the next batch.
 */
package unnamed;

// Log 缓存
public class JsLogBuffer extends LogProcessor {
    public StringBuilder logBuffer = new StringBuilder();
    public boolean isFirstEntry = true;

    public JsLogBuffer(LogProcessor next) {
        super(next);
    }

    @Override
    public void write(byte[] outputStream) {
        String encodeString = StringCodec.bytesToString(outputStream);
        if (isFirstEntry) {
            isFirstEntry = false;
        } else {
            logBuffer.append(",");
        }
        logBuffer.append("{\"log\":\"").append(encodeString).append("\"}");
    }

    @Override
    public byte[] flush(byte[] outputStream) {
        superByte = StringCodec.stringToBytes(logBuffer.toString());
        isFirstEntry = true;
        logBuffer.delete(0, logBuffer.length());
        return superByte;
    }
}

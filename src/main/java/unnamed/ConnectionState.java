/*
 * Mutable holder with getters and setters; code is 0 and message and extra are null until set.
 */
package unnamed;

/**
 * A face SDK's answer: its code, message and extra data.
 */
public class ConnectionState {
    private int code;
    private String message;
    private String extra;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

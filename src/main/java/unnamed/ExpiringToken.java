/*
 * Holds a keyed string payload with a priority and an expiry time compared against
 * System.currentTimeMillis.
 */
package unnamed;

/**
 * 支持过期的令牌
 */
public class ExpiringToken {
    public String key;
    public long expiresAt;
    public String data;
    public int priority;

    public ExpiringToken(String key) {
        this.key = key;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setPriority(int type) {
        priority = type;
    }

    // true while the expiry time still lies in the future
    public boolean isExpired() {
        return expiresAt > System.currentTimeMillis();
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Zero precedes any current clock value, so isExpired returns false after this call.
     */
    public void expire() {
        expiresAt = 0;
    }
}

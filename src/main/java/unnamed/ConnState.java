/*
 * Connection states with fixed integer codes 0 to 4, from UNCONNECTED through AUTHED.
 */
package unnamed;

public enum ConnState {
    UNCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    AUTHING(3),
    AUTHED(4);

    public final int code;

    ConnState(int code) {
        this.code = code;
    }

    /**
     * Reverses the code mapping; 0 and any unknown code, e.g. -1 or 7, give UNCONNECTED.
     */
    public static ConnState fromCode(int code) {
        switch (code) {
            case 1: return CONNECTING;
            case 2: return CONNECTED;
            case 3: return AUTHING;
            case 4: return AUTHED;
            default: return UNCONNECTED;
        }
    }

    public int getCode() {
        return code;
    }
}

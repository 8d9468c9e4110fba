/*
 * Holds one process-wide, lazily created set of session data: a token, several byte arrays,
 * captured frames and extra values. reset empties all of them together.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * token缓存
 * 
 */

public class SessionCache {

    public String token;

    public byte[] imageData;

    public byte[] faceData;

    public byte[] videoData;

    public List<byte[]> frames;

    public byte[] idData;

    public Map<String, Object> extras;

    public static SessionCache sInstance;
    public static SessionCache getInstance() {
        if (sInstance == null) {
            synchronized (SessionCache.class) {
                if (sInstance == null) {
                    sInstance = new SessionCache();
                }
            }
        }
        return sInstance;
    }

    public void reset() {
        token = null;
        imageData = null;
        faceData = null;
        videoData = null;
        // Clearing the frames list in place also empties it for anyone still holding it. Extras is
        // cleared but kept, while frames becomes null.
        if (frames != null) {
            frames.clear();
        }
        frames = null;
        idData = null;
        if (extras != null) {
            extras.clear();
        }
    }
}

/*
 * Play request for a path: it passes type 1 with the owner, volume and tag type to PlayRequest and
 * keeps the path for the player.
 */
package unnamed;

/**
 * Plays a local file or an http(s) URL.
 */
public class PathPlayTask extends PlayRequest {
    private final String path;

    public PathPlayTask(short ownerId, String path, float volume, long tagType) {
        super(1, ownerId, volume, tagType);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

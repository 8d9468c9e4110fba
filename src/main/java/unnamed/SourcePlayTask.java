/*
 * Passes 2 together with the owner id, volume and tag type to PlayRequest; subclasses hand out
 * sources through getSource.
 */
package unnamed;

/**
 * Plays the sources it hands out one after another, until getSource returns null.
 */
public abstract class SourcePlayTask extends PlayRequest {

    protected SourcePlayTask(short ownerId, float volume, long tagType) {
        super(2, ownerId, volume, tagType);
    }

    public abstract PlaySource getSource();

    public interface PlaySource {
        /** 1: a file path or URL. */
        int getType();

        String getUrl();
    }
}

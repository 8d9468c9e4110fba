package unnamed;

/** Stand-in for the DTF face SDK's photinus (colour-flash liveness) frame: the frame bytes. */
public class PhotinusFrame {
    public final byte[] data;

    public PhotinusFrame(byte[] data) {
        this.data = data;
    }
}

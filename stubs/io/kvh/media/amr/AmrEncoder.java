// Stand-in for the native AMR-NB codec (io.kvh): no real speech coding; each 160-sample PCM frame
// becomes one AMR storage frame (mode header byte + payload sized for the mode) built from the samples.
package io.kvh.media.amr;

public class AmrEncoder {

    public enum Mode { MR475, MR515, MR59, MR67, MR74, MR795, MR102, MR122 }

    /** Payload bytes per frame of each mode (AMR-NB storage format, RFC 4867 5.3). */
    private static final int[] PAYLOAD = {12, 13, 15, 17, 19, 20, 26, 31};

    private static int dtx = -1;

    public static void init(int dtxMode) {
        dtx = dtxMode;
    }

    /** Writes one frame for 160 samples and returns its length, or -1 before init or when out is too small. */
    public static int encode(int mode, short[] in, byte[] out) {
        int size = PAYLOAD[mode];
        if (dtx < 0 || in.length < 160 || out.length < size + 1) {
            return -1;
        }
        out[0] = (byte) ((mode << 3) | 0x04);
        int step = 160 / size;
        for (int i = 0; i < size; i++) {
            // Payload is the high byte of every step-th sample (MR122: step 5), not the coded
            // speech the native encoder writes.
            out[i + 1] = (byte) (in[i * step] >> 8);
        }
        return size + 1;
    }
}

package unnamed;

/** Stand-in for the DTF face SDK's constants: S, the frame file format the recorder writes. */
public class SdkConstants {
    public static final String S = "raw";
}

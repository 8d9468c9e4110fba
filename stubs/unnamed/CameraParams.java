package unnamed;

/** Stand-in for the DTF face SDK's camera parameters (intrinsics, extrinsics, alignment). */
public class CameraParams {
    public float[] colorIntrin, depthIntrin, color2depthExtrin;
    public boolean isAligned;
}

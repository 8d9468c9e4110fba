package unnamed;

import java.nio.ByteBuffer;

/** Stand-in for the DTF face SDK's camera preview frame: the colour (NV21) bytes and size, an optional depth part, and the rotation set on it. */
public class PreviewFrame {
    public final ByteBuffer colorData;
    public final int width, height;
    public int rotation;
    public ByteBuffer depthData;
    public int depthWidth, depthHeight;

    public PreviewFrame(ByteBuffer colorData, int width, int height, int rotation) {
        this.colorData = colorData;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public ByteBuffer getColorData() { return colorData; }
    public int getColorWidth() { return width; }
    public int getColorHeight() { return height; }
    public int getColorFrameMode() { return 0; }
    public int getPreviewWidth() { return width; }
    public int getPreviewHeight() { return height; }
    public int getPreviewRotation() { return rotation; }
    public ByteBuffer getDepthData() { return depthData; }
    public int getDepthWidth() { return depthWidth; }
    public int getDepthHeight() { return depthHeight; }
    public void setRotation(int rotation) { this.rotation = rotation; }
}

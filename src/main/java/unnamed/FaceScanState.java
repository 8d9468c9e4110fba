/*
 * Plain mutable holder of a face scan element's settings. It does no checks, and callers read and
 * write the fields directly.
 */
package unnamed;

/**
 * A face scan element's settings as the page sets them.
 */
public class FaceScanState {
    public String id;
    public String autoScan;
    public String cameraType;
    public String cameraTypeCode;
    public int samplingFrequency;
    public int compressRate;
    public int clipLeft;
    public int clipTop;
    public int clipRight;
    public int clipBottom;
}

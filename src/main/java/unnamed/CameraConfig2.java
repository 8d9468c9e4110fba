/*
 * Holds camera, snapshot and recording settings as mutable static fields shared by every caller,
 * with defaults such as full-quality snapshots, a 1280 by 1920 preview and autofocus on; nothing
 * here synchronizes access, so readers see whatever value was last written.
 */
package unnamed;

public class CameraConfig2 {

    public static String picturePrefix = "";

    //录像
    public static boolean recording = false;

    //快照
    public static String imageDir = "/CameraDemo/Image/";
    public static int quality = 100;

    //摄像头参数
    public static float scale;
    public static int previewWidth = 1280;
    public static int previewHeight = 1920;
    public static boolean flashEnabled;
    public static boolean autoFocus = true;

    //是否保存源文件
    public static boolean saveOriginal = true;
    //是否镜像
    public static boolean mirror;

    //显示旋转角度
    public static int rotation;
    //摄像头ID
    public static int cameraId;

    //麦克风
    public static boolean muted;

    public static int bitrate;
    public static int frameRate;//视频码率和帧率

    public static CameraManager3.Callback listener;

    public static boolean debug;
}

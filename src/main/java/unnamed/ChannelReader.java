/*
 * Reads an APK's channel string, either through ChannelDecoder with a fixed numeric argument or
 * from the zip comment. In the zip-comment path, any exception is logged to stdout and yields
 * null.
 */
package unnamed;

import java.io.File;

public class ChannelReader {

    public static String readChannelFromApk(File apk) {
        System.out.println("try to read channel info from apk : " + apk.getAbsolutePath());
        return ChannelDecoder.decode(apk, -2012129793);
    }

    public static String readChannelFromZipComment(File apk) {
        String channel = null;
        try {
            channel = ZipCommentReader.readChannel(apk);
        } catch (Exception e) {
            System.out.println("APK : " + apk.getAbsolutePath() + " not have channel info from Zip Comment");
        }
        return channel;
    }
}

package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Stand-in for the DTF face SDK's file downloader (the code called it under the app's name FileDownloader): fetches a URL into dir/name, true on success. */
public class DownloadUtil {
    public static boolean downloadFile(String url, String dir, String name, Object listener, int retries) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (c.getResponseCode() != 200) return false;
            new File(dir).mkdirs();
            try (InputStream in = c.getInputStream(); FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}

package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the DTF face SDK's other stream helper: reads a stream to UTF-8 text. */
public class StreamUtil {
    public static String readString(InputStream in) throws IOException {
        return StreamUtils.readStreamToString(in);
    }
}

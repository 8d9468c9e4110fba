/*
 * Joins two path segments so exactly one platform separator sits at the seam, returning the other
 * segment when either is empty.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;

public class PathUtils {



    public static String joinPath(String path1, String path2) {
        if (TextUtils.isEmpty(path1)) {
            return path2;
        }
        if (TextUtils.isEmpty(path2)) {
            return path1;
        }
        char lastChar = path1.charAt(path1.length() - 1);
        char firstChar = path2.charAt(0);
        char ch = File.separatorChar;
        if (lastChar == ch && firstChar == ch) {
            // Example with separator '/': "a/" and "/b" give "a/b".
            return path1 + path2.substring(1);// 截取path2的第二位字符 到末尾
        }
        if (lastChar != ch && firstChar != ch) {
            return path1 + File.separatorChar + path2;
        }
        return path1 + path2;
    }
}

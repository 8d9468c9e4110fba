/*
 * Static file and stream helpers: a stack-based recursive delete that counts removals, a quiet
 * close, and an ASCII charset constant.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public final class IoUtils {

    /** US-ASCII charset instance. */
    public static final Charset ASCII_CHARSET = Charset.forName("US-ASCII");

    static {
        Charset.forName("UTF-8");
    }

    public static int deleteRecursively(File file) {
        int count = 0;
        Stack<File> stack = new Stack<>();
        Set<File> expanded = new HashSet<>();
        stack.push(file);
        try {
            // 先删除目录中的文件，目录清空后再删除目录本身，返回删除的数量
            while (stack.size() > 0) {
                File currentFile = stack.pop();
                File[] children = currentFile.listFiles();
                // A directory is pushed back before its subdirectories, so it is popped again
                // after them; the expanded set makes that second visit delete it.
                if (children == null || children.length == 0 || !expanded.add(currentFile)) {
                    currentFile.delete();
                    // Example: root holding a.txt and sub/b.txt gives a.txt (1), b.txt (2), sub
                    // (3), root (4), returning 4; each delete attempt is counted whether or not it
                    // succeeds.
                    count++;
                } else {
                    stack.push(currentFile);
                    for (int i = 0; i < children.length; i++) {
                        if (children[i].isDirectory()) {
                            stack.push(children[i]);
                        } else {
                            children[i].delete();
                            count++;
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return count;
    }

    /** After RequestExecutor ran a request: NetworkClient has already read and closed the answer, so nothing stays open. */
    public static void release(RawResponse response, BaseRequest request) {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }
}

/*
 * Appends one tagged, comma-joined line to a single log file set up through static configuration,
 * and writes nothing until init has supplied a non-empty file name and tag. log and logThrowable
 * each wrap one string, either the message or a stack trace, in a list and hand it to writeLog.
 * Every method is synchronized on the class, so concurrent callers write one line at a time. The
 * file is capped near 50 KB: a line that would push it past the cap replaces the whole file
 * instead of being appended.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class FileLogger {

    public static String logFileName = "";

    public static String logDir = "";

    public static String logTag = "";

    /**
     * Takes the values as given with no checks; an empty fileName or tag turns every later write
     * into a no-op.
     */
    public static synchronized void init(String dir, String fileName, String tag) {
        logDir = dir;
        logFileName = fileName;
        logTag = tag;
    }

    public static synchronized void log(String log) {
        List<String> list = new ArrayList<String>();
        list.add(log);
        writeLog(list);
    }

    public static synchronized void logThrowable(Throwable e) {
        List<String> list = new ArrayList<String>();
        // A null throwable still writes a line, made of the tag followed by ", " and nothing else.
        String errString = "";
        if (e != null) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            errString = sw.toString();
        }
        list.add(errString);
        writeLog(list);
    }

    public static synchronized void writeLog(List<String> logs) {
        // The directory is not checked here; only the file name and tag gate writing.
        if (StringUtils2.isEmpty(logFileName) || StringUtils2.isEmpty(logTag)) {
            return;
        }
        StringBuffer strBuf = new StringBuffer();

        strBuf.append(logTag);
        for (String s : logs) {
            // Example: tag "T" and logs ["a", "b"] build "T, a, b\n".
            strBuf.append(", " + s);
        }
        strBuf.append("\n");

        try {
            File newFile = new File(logDir);
            if (!newFile.exists()) {
                newFile.mkdirs();
            }
            newFile = new File(logDir, logFileName);
            if (!newFile.exists()) {
                newFile.createNewFile();
            }

            // The cap compares the file's byte length with the line's char count. Example: a
            // 51,000-byte file plus a 300-char line gives 51,300 > 51,200, so the file is
            // overwritten with just that line.
            long currentSize = newFile.length();
            FileWriter fw = null;
            // append while the file stays within 50 KB, otherwise start over
            if (currentSize + strBuf.length() <= 1024 * 50) {
                fw = new FileWriter(newFile, true);
            } else {
                fw = new FileWriter(newFile);
            }

            fw.write(strBuf.toString());
            fw.flush();
            fw.close();
        } catch (Exception e) {
        }
    }
}

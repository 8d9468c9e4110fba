package com.dtf.face.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the DTF face SDK's event log (RecordService): keeps each recorded event (level, name,
 * key/value pairs) in memory, and flush moves them to the flushed list, so a run can read them back.
 */
public class RecordService {
    public static boolean NEED_FILE_LOG = false;
    private static final RecordService INSTANCE = new RecordService();
    public final List<String> events = new ArrayList<>();
    public final List<String> flushed = new ArrayList<>();

    public static RecordService getInstance() {
        return INSTANCE;
    }

    public synchronized void recordEvent(int level, String name, String... keyValues) {
        events.add(level + " " + name + " " + Arrays.toString(keyValues));
    }

    public void recordException(Throwable e) {
        recordEvent(4, "exception", "errMsg", getStackTraceString(e));
    }

    public synchronized void flush(boolean now) {
        flushed.addAll(events);
        events.clear();
    }

    public static String getStackTraceString(Throwable e) {
        StringWriter out = new StringWriter();
        e.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}

/*
 * Output contract taking single log lines and report maps of string keys to string values.
 */
package unnamed;

import java.util.Map;

/** Where the security manager's log lines and reports go. */
public interface LogSink {
    void log(String message);

    void send(Map<String, String> report);
}

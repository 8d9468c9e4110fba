/*
 * Only a container for the TaskExecutor interface; it has no members of its own.
 */
package unnamed;

public class ThreadHelper {
    /** Runs tasks one after another, in the order given. */
    public interface TaskExecutor {
        void execute(Runnable task);
    }
}

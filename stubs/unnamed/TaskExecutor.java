package unnamed;

/** Stand-in for the DTF face SDK's task executor: runs the task on the SDK's async pool. */
public class TaskExecutor {
    public static void execute(Runnable r) {
        ThreadUtil.runAsync(r);
    }
}

/*
 * Holds per-task retry state on top of BaseRequest. Each setRunning(true) counts one run, and
 * canRetry compares that count with the inherited maxRetryCount. The other flags are plain fields
 * that callers set and read.
 */
package unnamed;

public class RetryableTask extends BaseRequest {
    public String taskName;
    /**
     * Defaults to 1000, and no code here changes it.
     */
    public long delayMillis = 1000;
    //是否开启重试机制
    public boolean active;
    /**
     * Starts false, while active is set true by the constructor.
     */
    public boolean enabled;
    //是否正在重试
    public boolean running = false;
    //是否已取消
    public boolean cancelled = false;
    //是否暂停重试
    public boolean paused = false;
    //当前重试次数
    public int runCount = 0;

    public RetryableTask(String taskName) {
        this.taskName = taskName;
        this.active = true;
    }

    public void setRunning(boolean running) {
        if (running) {
            runCount++;
        }
        this.running = running;
    }

    public boolean getActive() {
        return active;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public String getTaskName() {
        return taskName;
    }

    public boolean getPaused() {
        return paused;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 是否可以再次尝试
     *
     * @return 是否可以再次尝试
     */
    public boolean canRetry() {
        // True whenever the task is not running. While it is running, this is true only if fewer
        // than maxRetryCount runs have been counted. For example, with a limit of 3, the third
        // setRunning(true) makes runCount 3 and canRetry false.
        return !running || runCount < maxRetryCount;
    }
}

/*
 * Runs a sample-driven trigger model on its own HandlerThread and forwards record and report calls
 * to it. start creates a fresh thread and copies the samples. It builds PeriodicTriggerHandler for
 * trigger type 1 or EventTriggerHandler for type 2, then sends the model message 1. stop sends
 * message 0 and clears the model and thread. A read-write lock guards the model and thread fields.
 * start and stop take the write lock, while record, recordDetailed and report share the read lock,
 * so they never see the model being replaced. Record and report calls before start or after stop
 * do nothing because the model is null.
 */
package unnamed;

import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.sophon.securitydefence.service.SecurityDefenceService;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TriggerTask {
    public static final String LOG_TAG = "b0";
    public HandlerThread workThread;
    /**
     * Null before start and after stop; read under the read lock, replaced under the write lock.
     */
    public TriggerHandler model;
    public ArrayList<SampleRecord> records;
    /**
     * Passed only to PeriodicTriggerHandler, so it has no effect for trigger type 2.
     */
    public float sensitivity = 0.0f;
    public int triggerType = 0;
    public String taskName;
    public TaskCallback callback;

    //初始化任务
    public TriggerTask(final String taskName, final ArrayList<SampleRecord> samples, final int triggerType, final float sensitivity, final TaskCallback callback) {
        this.taskName = taskName;
        this.records = samples;
        this.triggerType = triggerType;
        this.sensitivity = sensitivity;
        this.callback = callback;
    }

    public void start() throws Exception {
        SecurityDefenceService.getInstance().log(LOG_TAG, Log.WARN, "Task.start outlock:" + System.currentTimeMillis());
        lockWrite();
        SecurityDefenceService.getInstance().log(LOG_TAG, Log.WARN, "Task.start inlock:" + System.currentTimeMillis() + ",TaskName:" + (TextUtils.isEmpty(this.taskName) ? "unknow" : this.taskName));
        try {
            // A second start quits the earlier thread before building a new one, so one worker
            // thread is kept per task.
            if (this.workThread != null) {
                SecurityDefenceService.getInstance().log(LOG_TAG, Log.WARN, "Task start twice" + System.currentTimeMillis());
                this.workThread.quit();
                this.workThread = null;
            }
            this.workThread = new HandlerThread(this.taskName);
            this.workThread.start();
            // Each SampleRecord is rebuilt from its key and value, so the model gets its own list
            // and record objects, separate from this.records.
            ArrayList<SampleRecord> tmpSample = new ArrayList<>();
            for (final SampleRecord sampleRecord : this.records) {
                tmpSample.add(new SampleRecord(sampleRecord.key, sampleRecord.value));
            }
            switch (this.triggerType) {
                case 1: {
                    this.model = new PeriodicTriggerHandler(this.workThread.getLooper(), tmpSample, this.sensitivity);
                    break;
                }
                case 2: {
                    this.model = new EventTriggerHandler(this.workThread.getLooper(), tmpSample);
                    break;
                }
                // An unknown type builds no model, and the check below throws if the model is
                // still null.
                default: {
                    SecurityDefenceService.getInstance().log(LOG_TAG, Log.ERROR, "Unknow TriggerType:" + this.triggerType);
                    break;
                }
            }
            if (this.model == null) {
                throw new Exception("unsupport model!");
            }
            this.model.setCallback(this.callback);
            // The callback is set before message 1 is queued, so it is in place before the model
            // handles that message.
            this.model.sendEmptyMessage(1);
        }
        finally {
            // Runs even when the unsupported-model exception is thrown, so the write lock is never
            // left held.
            unlockWrite();
        }
    }

    public void stop() {
        SecurityDefenceService.getInstance().log(LOG_TAG, Log.WARN, "Task.stop outlock:" + System.currentTimeMillis());
        lockWrite();
        SecurityDefenceService.getInstance().log(LOG_TAG, Log.WARN, "Task.stop inlock:" + System.currentTimeMillis() + ",TaskName:" + (TextUtils.isEmpty(this.taskName) ? "unknow" : this.taskName));
        try {
            // stop needs a prior successful start; with a null model this line throws
            // NullPointerException, though the finally block still releases the lock.
            this.model.sendEmptyMessage(0);
            this.model = null;
            this.workThread = null;
        }
        finally {
            unlockWrite();
        }
    }

    public void record(final String markId, final short[] data, final int dataSize, final int samFreqInHz, final int channel, final int mAudioFormat, final long startTime, final long endTime, final int type) {
        this.lockRead();
        try {
            // A null model means the task is not running, so the sample is dropped silently.
            if (this.model != null) {
                this.model.handleRecord(markId, 1, data, dataSize, samFreqInHz, channel, mAudioFormat, startTime, endTime, type);
            }
        }
        finally {
            this.unlockRead();
        }
    }

    public void recordDetailed(final String markId, final short[] data, final int dataSize, final int samFreqInHz, final int channel, final int mAudioFormat, final long startTime, final long endTime, final int type, final String rulePriority, final String combiner) {
        this.lockRead();
        try {
            if (this.model != null) {
                this.model.handleRecordDetailed(markId, 1, data, dataSize, samFreqInHz, channel, mAudioFormat, startTime, endTime, type, rulePriority, combiner);
            }
        }
        finally {
            this.unlockRead();
        }
    }

    public void report(final String markId, final String reason, final int level) {
        this.lockRead();
        try {
            if (this.model != null) {
                this.model.handleReport(markId, level, reason);
            }
        }
        finally {
            this.unlockRead();
        }
    }

    /**
     * Readers share the read lock, so several record or report calls can run at once, while start
     * and stop wait for them and then exclude them.
     */
    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Each lock call must be paired with its unlock in a finally block, as every caller here does.
     */
    public final void lockWrite() {
        this.lock.writeLock().lock();
    }

    public final void unlockWrite() {
        this.lock.writeLock().unlock();
    }

    public final void lockRead() {
        this.lock.readLock().lock();
    }

    public final void unlockRead() {
        this.lock.readLock().unlock();
    }
}

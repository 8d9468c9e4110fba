/*
 * Implements the DriveRecorder service with public entry points that post play, stop and record
 * work onto AudioExecutor, so the private handlers run in the executor's order; AudioPlayManager
 * holds the play queue. While PhoneCallService is active, record start, stop and cancel are routed
 * to that service instead. PhoneStateListener2 turns focus and call-state events into pausing,
 * stopping and resuming playback, and into stop states for the active recorder. A RecordTask owns
 * one AudioRecorder, re-posts its callbacks onto the executor, and releases itself once, which
 * clears recordTask and gives back the record focus.
 */
package unnamed;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Routes play and record requests onto AudioExecutor, pauses playback while recording, and suspends
 * both around phone calls. At most one RecordTask is held in recordTask.
 */
@RouterService(interfaces = DriveRecorder.class, singleton = true)
public class AudioService implements DriveRecorder {

    /**
     * Filled on the first getInstance call; the public constructor does not set it.
     */
    public static AudioService instance;

    public AudioPlayManager recordHelper;

    public AudioFocusHelper audioManager;

    public PhoneStateListener2 phoneStateListener = new PhoneStateListener2();

    public class PhoneStateListener2 implements AudioFocusHelper.AudioStateListener {

        /**
         * Set by focus state -1 or 2 and consumed by the next focus state 1, which resumes
         * playback only once per set.
         */
        public AtomicBoolean resumeNeeded = new AtomicBoolean(false);

        /**
         * True from a ringing or off-hook state until the next idle state. doStartRecord refuses
         * new local recordings while it is set.
         */
        public AtomicBoolean inCall = new AtomicBoolean(false);

        @Override
        public void onFocusChange(int state) {

            // Every branch posts to AudioExecutor, so the flags and recordHelper change in the
            // executor's order rather than on the caller's thread.
            switch (state) {
                case 1:
                    AudioExecutor.getInstance().post(()->resumeIfPending());
                    break;
                case -1:
                case 2:
                    //暂停录音，播放
                    AudioExecutor.getInstance().post(()-> onCallEnded());
                    break;
                default:
            }
        }

        /**
         * 通话状态变化时，暂停或恢复录音、放音
         */
        @Override
        public void onCallState(int flag, String message) {

            switch (flag) {
               //来电， 暂停
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    AudioExecutor.getInstance().post(()-> onCallStarted());
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    AudioExecutor.getInstance().post(()-> onCallResumed());
                    break;
                default:
            }
        }

        public boolean isInCall() {
            return inCall.get();
        }

        /**
         * Reached from focus states -1 and 2 through onCallEnded. Unlike pauseRecording it leaves
         * inCall unchanged, so new recordings are still accepted afterwards.
         */
        public final void finishResume() {
            recordHelper.pause();
            recordHelper.stopCurrentPlay(3);
            notifyRecordState(4);
        }

        /**
         * Reached from ringing or off-hook. notifyRecordState stops and releases the recorder with
         * state 3, so the active recording ends instead of pausing.
         */
        public final void pauseRecording() {
            recordHelper.pause();
            recordHelper.stopCurrentPlay(2);
            notifyRecordState(3);
        }


        public final void stopRecordingHelper() {
            recordHelper.resume();
        }

        public final void resumeAfterCall() {
            recordHelper.resume();
        }

        private void resumeIfPending(){
            if (resumeNeeded.get()) {
                resumeNeeded.set(false);
                stopRecordingHelper();
            }
        }

        private void onCallStarted(){
            inCall.set(true);
            pauseRecording();
        }

        private void onCallResumed(){
            // An idle state without an earlier ringing or off-hook is ignored, so an idle report
            // at startup does not resume playback.
            if (inCall.get()) {
                //暂停，再继续
                resumeNeeded.set(false);
                resumeAfterCall();
                inCall.set(false);
            }
        }

        private void onCallEnded(){
            // The flag is set before stopping, so the next focus state 1 resumes playback.
            resumeNeeded.set(true);
            finishResume();
        }
    }

    public static AudioService getInstance() {
        if (instance == null) {
            instance = new AudioService();
        }
        return instance;
    }

    /**
     * Registers for focus and call-state events and for PhoneCallService activation before any
     * request arrives. Expired records are cleaned once for each instance that is built.
     */
    public AudioService() {
        audioManager = AudioFocusHelper.getInstance();
        audioManager.addListener(phoneStateListener);
        recordHelper = new AudioPlayManager();
        StorageDirs.cleanExpiredRecords();

        ServiceLocator.getService(PhoneCallService.class).addListener(new PhoneCallListener() {

            @Override
            public void onDeactivated(String s) {

            }

            @Override
            public void onActivated(String s) {
                // Any local recording is ended with state 5 when PhoneCallService reports
                // activation.
                notifyRecordState(5);
            }
        });
    }

    /**
     * 录音状态修改，通知录音服务
     */
    public void notifyRecordState(int state) {

        // Reads the field once into a local, so the null check and the calls use the same task
        // even if recordTask changes meanwhile.
        RecordTask currentTask = recordTask;

        if (currentTask != null) {
            AudioRecorder recorder = currentTask.getRecorder();
            try {
                recorder.stop(state);
                recorder.release();
            } catch (ErrorCodeException e) {
                // onError only posts the error, while releaseTask runs right away. As a result
                // recordTask is cleared before params hears about the failure, and the later
                // handleError's releaseTask does nothing.
                currentTask.onError(e);
                currentTask.releaseTask();
            }
        }
    }


    private void stopRecordingService() {
        recordHelper.stopAllPlay();
    }

    private void setRecordStatus(short orderState) {
        recordHelper.stopByOwnerId(orderState);
    }

    /**
     * 放音
     */
    private void enqueuePlay(PlayRequest request) {
        recordHelper.addTask(request);
    }

    /**
     * 停止放音
     */
    private void stopPlayTask(long taskId) {
        recordHelper.stopTask(taskId);
    }

    /**
     * Gives back the focus taken in resetRecordState. Playback resumes only if a task was held,
     * and the slot is then emptied for the next doStartRecord.
     */
    public final void releaseResources() {
        AudioFocusHelper.getInstance().releaseFocus("tag_record");
        if (recordTask != null) {
            recordHelper.resume();
        }
        recordTask = null;
    }


    public static void resetRecorder(AudioService audioService) {
        audioService.releaseResources();
    }


    /**
     * 启动录音任务
     */
    private void startRecordTask(RecordParams params) {
        doStartRecord(params);
    }

    /**
     * A taskId that does not match the current params id is ignored, so a stale stop cannot end a
     * newer recording. release and releaseTask still run when stopRecording throws.
     */
    private void stopRecordTask(long taskId) {
        RecordTask currentTask = recordTask;
        if (currentTask!= null) {
            RecordParams currentParams = currentTask.getParams();
            if (currentParams != null && currentParams.getId() == taskId) {
                AudioRecorder recorder = currentTask.getRecorder();
                try {
                    recorder.stopRecording();
                } catch (ErrorCodeException e) {
                    Logger5.error("AudioService", "stopRecord: " + e.toString());
                }
                recorder.release();
                currentTask.releaseTask();
            }
        }
    }

    /**
     * Uses the same id matching as stopRecordTask, but stops the recorder with state 2 instead of
     * calling stopRecording.
     */
    private void cancelRecordTask(long taskId) {
        RecordTask currentTask = recordTask;
        if (currentTask!= null) {
            RecordParams currentParams = currentTask.getParams();
            if (currentParams != null && currentParams.getId() == taskId) {
                AudioRecorder recorder = currentTask.getRecorder();
                try {
                    recorder.stop(2);
                } catch (ErrorCodeException e) {
                    Logger5.error("AudioService", "cancelRecord: " + e.toString());
                }
                recorder.release();
                currentTask.releaseTask();
            }
        }
    }


    /**
     * Returns the request id at once, while the play is queued later on AudioExecutor, so the id
     * can come back before the task exists in recordHelper.
     */
    @Override
    public long addPoint(final PlayRequest request) {
        AudioExecutor.getInstance().post(()->enqueuePlay(request));
        return request.getId();
    }

    @Override
    public void clear() {
        AudioExecutor.getInstance().post(()->stopRecordingService());
    }

    @Override
    public void setMode(short orderState) {
        AudioExecutor.getInstance().post(()->setRecordStatus(orderState));
    }

    /**
     * The value is passed on as the id of the play task to stop.
     */
    @Override
    public void removeBefore(long inteval) {
        AudioExecutor.getInstance().post(()->stopPlayTask(inteval));
    }

    /**
     * Stops the recording with the given id, through PhoneCallService when it is active and
     * otherwise on AudioExecutor. The lock makes the isActive check and the dispatch one step with
     * respect to queryCount; trim takes no lock.
     */
    @Override
    public void setInterval(long inteval) {
        synchronized (this) {
            if(ServiceLocator.getService(PhoneCallService.class).isActive()) {
                ServiceLocator.getService(PhoneCallService.class).stopRecord(inteval);
            } else {
                AudioExecutor.getInstance().post(() -> stopRecordTask(inteval));
            }
        }
    }

    /**
     * Cancels the recording with the given id, routed the same way as setInterval.
     */
    @Override
    public void trim(long activeId) {
        if(ServiceLocator.getService(PhoneCallService.class).isActive()) {
            ServiceLocator.getService(PhoneCallService.class).cancelRecord(activeId);
        } else {
            AudioExecutor.getInstance().post(()-> cancelRecordTask(activeId));
        }
    }

    /**
     * Starts a recording and returns its params id right away. Under an active PhoneCallService
     * the request is wrapped in an AmrRecordTask for that service; otherwise doStartRecord runs
     * later and reports any failure only through params callbacks.
     */
    @Override
    public long queryCount(final RecordParams params) {
        synchronized (this) {
            if(ServiceLocator.getService(PhoneCallService.class).isActive()) {
                ServiceLocator.getService(PhoneCallService.class).startRecord(new AmrRecordTask(params));
            } else {
                AudioExecutor.getInstance().post(() -> startRecordTask(params));
            }
            return params.getId();
        }
    }

    /**
     * The one active local recording, or null. doStartRecord sets it, and releaseResources clears
     * it when the owning task releases. Readers copy it into a local before use.
     */
    public RecordTask recordTask;

    /**
     * Runs from startRecordTask on AudioExecutor. No failure is thrown: each is reported through
     * params.onError, either directly or through the task. A call in progress refuses the request
     * with -11.
     */
    public final void doStartRecord(@NonNull RecordParams params) {
        if (phoneStateListener.isInCall()) {
            ErrorCodeException e = new ErrorCodeException(-11, "busy，in phone calling");
            Logger5.error("AudioService", e.toString());
            params.onError(e);
            return;
        }
        RecordTask currentTask = this.recordTask;
        if (currentTask != null) {
            RecordParams currentParams = currentTask.getParams();
            // Only a strictly higher priority preempts. For example, with a running priority 2, a
            // new request with 3 ends the old task, while a new 2 is refused with -11.
            if (params.getPriority() > currentParams.getPriority()) {
                // This stops and releases the old recorder but does not clear recordTask. The
                // field is replaced below, so the old task's later releaseTask no longer matches
                // and leaves the new task's focus alone.
                notifyRecordState(5);
            } else {
                ErrorCodeException e = new ErrorCodeException(-11, "busy，higher record task is running.");
                Logger5.error("AudioService", e.toString());
                params.onError(e);
                return;
            }
        }

        AudioRecorder recorder ;
        try {
            recorder = createRecorder(params);
        } catch (ErrorCodeException e){
            params.onError(e);
            return;
        }

        // The task is stored before prepare and start, so callbacks and errors raised by them find
        // it as the current task.
        RecordTask recordTask = new RecordTask(params, recorder);
        recorder.setListener(recordTask);
        this.recordTask = recordTask;
        // Takes record focus and pauses and stops playback before the recorder starts, so playback
        // does not overlap the recording.
        resetRecordState();

        try {
            recorder.prepare();
            recorder.start();
        } catch (ErrorCodeException e) {
            // The task posts the failure, so it stays in recordTask until that posted handler
            // releases it.
            recordTask.onError(e);
        }
    }

    public final void resetRecordState() {
        AudioFocusHelper.getInstance().requestFocus("tag_record", false);
        recordHelper.pause();
        recordHelper.stopCurrentPlay(4);
    }


    /**
     * Supports only encode type 1 (AMR frames at 8000 Hz) and output format 1 (an AMR file
     * writer). Anything else throws -10, and the encode type is checked before any writer is
     * created.
     */
    public final AudioRecorder createRecorder(@NonNull RecordParams params) throws ErrorCodeException{

        AudioRecorder recorder = new AudioRecorder();
        //编码器：音频
        switch (params.getEncodeType()) {
            case 1:
                recorder.setProcessor(new AmrFrameEncoder());
                recorder.setSampleRate(8000);
                break;
            default:
                throw new ErrorCodeException(-10,
                        "not support encodeType: "+ params.getEncodeType());
        }
        //写入方式
        switch(params.getOutputFormat()) {
            case 1:
                String outputPath = params.getOutputPath();
                // A null or empty path becomes joinRecordPath of the params id plus ".amr"; for
                // example, id 42 gives joinRecordPath("42") + ".amr".
                if (TextUtils.isEmpty(outputPath)) {
                    outputPath = StorageDirs.joinRecordPath(String.valueOf(params.getId())) + ".amr";
                }
                AmrFileWriter fileWriter = new AmrFileWriter(outputPath);
                recorder.setOutput(fileWriter);
                break;
            default:
                throw new ErrorCodeException(-10,
                        "not support output format: "+ params.getOutputFormat());
        }
        return recorder;
    }


    public static AudioPlayManager getRecordHelper(AudioService audioService) {
        return audioService.recordHelper;
    }

    /**
     * Bridges one AudioRecorder's callbacks to its RecordParams. Each callback re-posts onto
     * AudioExecutor, and onComplete and onError also cancel the timeout. finished lets params hear
     * at most one of complete, cancel or error, and stopRequested makes releaseTask act only once.
     */
    public class RecordTask implements RecordCallback {

        public RecordParams params;
        public AudioRecorder recorder;
        public AtomicBoolean finished = new AtomicBoolean(false);
        public AtomicBoolean stopRequested = new AtomicBoolean(false);

        /**
         * Posted by onStart when params has a positive timeout, and cancelled by onComplete or
         * onError. It ends the recording with state 1.
         */
        public Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    recorder.stop(1);
                    recorder.release();
                } catch (ErrorCodeException e) {
                    Logger5.error("AudioService", "stopRecord: " + e.toString());
                }
            }
        };

        public RecordTask(@NonNull RecordParams params, @NonNull AudioRecorder recorder) {
            this.params = params;
            this.recorder = recorder;
        }

        public RecordParams getParams() {
            return params;
        }

        public AudioRecorder getRecorder() {
            return recorder;
        }

        private void handleError(ErrorCodeException e) {
            if (finished.get()) return;
            finished.set(true);
            params.onError(e);
            releaseTask();
        }

        private void handleResult(RecordResult result) {
            if (finished.get()) return;
            finished.set(true);
            // A result with stop reason 2 goes to params.onCancel. Any other result, including
            // null, goes to onComplete.
            if (result!= null && result.getStopReason() == 2) {
                params.onCancel();
            } else {
                params.onComplete(result);
            }
            releaseTask();
        }

        private void handleStart() {
            params.onStart();
        }

        public void releaseTask() {
            if (!stopRequested.get()) {
                stopRequested.set(true);
                // An older task that doStartRecord replaced only marks itself stopped and does not
                // release the current task's focus or slot.
                if (AudioService.this.recordTask == this) {
                    resetRecorder(AudioService.this);
                }
            }
        }

        @Override
        public void onStart() {
            // A timeout of zero or less means no time limit is scheduled.
            long timeoutMs = params.getTimeout();
            if (timeoutMs > 0) {
                AudioExecutor.getInstance().postDelayed(timeoutRunnable, timeoutMs);
            }
            AudioExecutor.getInstance().post(()->handleStart());
        }

        /**
         * Does nothing; cancellation reaches params through handleResult when the stop reason is
         * 2.
         */
        @Override
        public void onCancel(){

        }

        @Override
        public void onComplete(RecordResult result) {
            AudioExecutor.getInstance().cancel(timeoutRunnable);
            AudioExecutor.getInstance().post(()->handleResult(result));
        }

        @Override
        public void onError(ErrorCodeException e) {
            AudioExecutor.getInstance().cancel(timeoutRunnable);
            AudioExecutor.getInstance().post(()-> handleError(e));
        }
    }
}

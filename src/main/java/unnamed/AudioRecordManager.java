/*
 * Runs one microphone recording session as a process-wide singleton: startRecord builds an
 * AudioSource feeding a Pipeline wired to an AudioEncoder2 and FileSink, starts them and tells
 * state listeners a file was created; stopRecord stops them, reports the file closed and drops the
 * components so the next start rebuilds them. The running and initialized flags gate both paths,
 * and both methods lock on the manager. canRecord separately probes the microphone with a
 * short-lived AudioRecord and caches the answer for two seconds. Engine methods forward to the
 * IdGenerator given at start.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 录音控制器
 */
public class AudioRecordManager implements IdGenerator {
    public AudioSource audioSource;
    public AudioEncoder2 encoder;
    /**
     * Null before the first start and after each stop, so setOutputCallback, setSizeLimit,
     * setRecordDuration and setFileDuration do nothing then.
     */
    public FileSink fileSink;
    public Pipeline pipeline;
    /**
     * Set by startRecord; getStatus, prepare, getTrack, setTrack and getChannels forward to it, so
     * they need a prior start.
     */
    public IdGenerator engine;
    /**
     * True while components exist; volatile because addDataListener reads it outside any lock on
     * the manager.
     */
    public volatile boolean initialized;
    /**
     * Volatile because isRunning and addStateListener read it outside the startRecord and
     * stopRecord lock.
     */
    public volatile boolean running;

    public String outputPath;

    /**
     * Time of the last setCacheUsable call; isStalled measures its two-second window from here.
     */
    public long lastActiveTime = 0;

    /**
     * Last microphone probe result from canRecord, reused while isStalled is false.
     */
    public boolean cacheUsable = false;

    /**
     * Kept across sessions so bindSources can attach them again to each new AudioSource.
     */
    public final List<DataListener> dataListeners = new ArrayList<>();

    public final List<PhoneCallListener> stateListeners = new ArrayList<>();

    /**
     * The holder class is loaded when getInstance first runs, so the JVM creates the singleton
     * lazily and exactly once.
     */
    public static final class InstanceHolder {
        public static final AudioRecordManager instance = new AudioRecordManager();
    }

    public static AudioRecordManager getInstance() {
        return InstanceHolder.instance;
    }

    public AudioRecordManager() {
    }

    /**
     * 开始录音
     *
     * @param context         AppContext
     * @param audioSource     音源
     * @param outputPath      文件保存路径
     * @param recordListeners 结果回调接口
     */
    public void startRecord(final AppContext context, final int audioSource, final IdGenerator engine, final String outputPath, final EncodeCallback recordListeners) {
        // Engine and output path are stored even when a session is already running; in that case
        // only the tracking event is sent, with no restart and no onFileCreated.
        synchronized (this) {
            this.engine = engine;
            setOutputPath(outputPath);
            Map<String, String> trackData = new ArrayMap<>();
            trackData.put("action", "Audio_startRecord");
            trackData.put("mIsRunning", running + "");
            trackData.put("mInitialized", initialized + "");

            if (running) {
                JsBridge naviModule = ServiceLocator.getService(JsBridge.class);
                naviModule.trackEvent("AudioRecord", trackData);
            } else {
                JsBridge naviModule = ServiceLocator.getService(JsBridge.class);
                naviModule.trackEvent("AudioRecord", trackData);

                // stopRecord clears initialized, so every new session rebuilds components; engine
                // must be set first because initComponents ends with engine.prepare().
                if (!initialized) {
                    initComponents(context, audioSource, recordListeners);
                    initialized = true;
                }

                // Set before notifying, so listeners called from notifyFileCreated already see
                // isRunning() as true.
                running = true;
                notifyFileCreated(this.outputPath);
                this.audioSource.start();
                this.pipeline.start();
                if (fileSink != null) {
                    fileSink.start();
                }
            }
        }
    }

    public void addStateListener(PhoneCallListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (stateListeners) {
            if (!stateListeners.contains(listener)) {
                stateListeners.add(listener);
                // Duplicates are ignored; a listener added mid-session is told the current output
                // path at once, so it does not miss the onFileCreated already sent.
                if (isRunning()) {
                    listener.onFileCreated(outputPath);
                }
            }
        }
    }

    /**
     * Also refreshes lastActiveTime, so storing either result restarts the two-second cache
     * window.
     */
    public void setCacheUsable(boolean isUsable) {
        lastActiveTime = System.currentTimeMillis();
        cacheUsable = isUsable;
    }

    public void setOutputCallback(OutputCallback outputCallback) {
        if (fileSink != null) {
            fileSink.setOutputCallback(outputCallback);
        }
    }

    public void setSizeLimit(long sizeLimit) {
        if (fileSink != null) {
            fileSink.setSizeLimit(sizeLimit);
        }
    }

    /**
     * The pipeline is attached first, then each stored DataListener; initComponents calls this on
     * each fresh AudioSource, so listeners added while idle take effect at the next start.
     */
    public final void bindSources() {
        audioSource.addDataListener(pipeline);

        synchronized (dataListeners) {
            if (dataListeners.isEmpty()) return;
            for (DataListener listener : dataListeners) {
                audioSource.addDataListener(listener);
            }
        }
    }

    public void setRecordDuration(long recordDuration) {
        if (fileSink != null) {
            fileSink.setRecordDuration(recordDuration);
        }
    }

    /**
     * Checks in order: true at once while a session runs, false without RECORD_AUDIO permission,
     * the cached result if set within two seconds, otherwise a live probe. Example: a successful
     * probe at t=0 makes a call at t=1500 ms return cached true, while a call at t=2500 ms probes
     * again.
     */
    public boolean canRecord() {
        if (AudioRecordManager.getInstance().isRunning()) {
            return true;
        }
        if (!ServiceLocator.getService(PermissionService.class)
                .hasPermissions(new String[]{"android.permission.RECORD_AUDIO"})) {
            HashMap<String, String> trackData = new HashMap<String, String>();
            trackData.put("action", "no audio record Permission");
            JsBridge naviModule = ServiceLocator.getService(JsBridge.class);
            naviModule.trackEvent("AudioRecord", trackData);
            return false;
        }

        //如果超过2s没有再检测过了，重新检测是否可以正常使用
        if (!AudioRecordManager.getInstance().isStalled() && AudioRecordManager.getInstance().isCacheUsable()) {
            HashMap<String, String> trackData = new HashMap<String, String>();
            trackData.put("action", "isAudioRecordCanUse");
            trackData.put("flag", "cache(true)");
            JsBridge naviModule = ServiceLocator.getService(JsBridge.class);
            naviModule.trackEvent("AudioRecord", trackData);
            return true;
        }

        // Marks the cache usable before probing, which also stamps lastActiveTime; the failure
        // branches below overwrite it with false.
        AudioRecordManager.getInstance().setCacheUsable(true);
        // Probes 8 kHz mono 16-bit PCM with the smallest buffer the device allows; a zero or
        // negative size means those parameters are rejected.
        int minBufferSize = AudioRecord.getMinBufferSize(8000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize <= 0) {
            return false;
        }
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize);

        try {
            try {
                // 开始录音
                recorder.startRecording();
            } catch (IllegalStateException e) {
                HashMap<String, String> trackData = new HashMap<String, String>();
                trackData.put("action", "isAudioRecordCanUse");
                trackData.put("flag", "exception(false)");
                JsBridge naviModule = ServiceLocator.getService(JsBridge.class);
                naviModule.trackEvent("AudioRecord", trackData);
                AudioRecordManager.getInstance().setCacheUsable(false);
                return false;
            }

            // startRecording may return without throwing yet leave the recorder not recording;
            // this check reports that case as unusable.
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                AudioRecordManager.getInstance().setCacheUsable(false);
                HashMap<String, String> trackData = new HashMap<String, String>();
                trackData.put("action", "isAudioRecordCanUse");
                trackData.put("flag", "state(false)");
                JsBridge naviModule = ServiceLocator.getService(JsBridge.class);
                naviModule.trackEvent("AudioRecord", trackData);
                return false;
            }
        } catch (Exception ex) {
            Logger5.logException(ex);
        } finally {
            try {
                recorder.stop();
                recorder.release();
            } catch (Exception e) {
                Logger5.logException(e);
            }
        }

        Map<String, String> trackData = new ArrayMap<>();
        trackData.put("action", "isAudioRecordCanUse");
        trackData.put("flag", "result(true)");
        JsBridge naviModule = ServiceLocator.getService(JsBridge.class);
        naviModule.trackEvent("AudioRecord", trackData);

        AudioRecordManager.getInstance().setCacheUsable(true);

        return true;
    }

    /**
     * Drops the four components so the next start must rebuild them; the engine and both listener
     * lists are kept.
     */
    public final void clearComponents() {
        audioSource = null;
        pipeline = null;
        encoder = null;
        fileSink = null;
    }

    @Override
    public int getStatus() {
        return engine.getStatus();
    }

    /**
     * Components are wired both ways: the pipeline gets encoder and sink, and encoder and sink get
     * each other; engine.prepare() runs after all wiring.
     */
    public final void initComponents(final AppContext context, final int targetSources, final EncodeCallback callback) {
        audioSource = new AudioSource(context);
        pipeline = new Pipeline();
        encoder = new AudioEncoder2(targetSources, callback);
        fileSink = new FileSink(context);

        bindSources();
        pipeline.setEncoder(encoder);
        pipeline.setFileSink(fileSink);
        encoder.setFileSink(fileSink);
        fileSink.setEncoder(encoder);

        engine.prepare();
    }

    /**
     * The listener is stored for future sessions and, if components already exist, attached to the
     * live source now.
     */
    public void addDataListener(final DataListener dataListener) {
        synchronized (dataListeners) {
            if (!dataListeners.contains(dataListener)) {
                dataListeners.add(dataListener);
            }
        }
        if (initialized) {
            audioSource.addDataListener(dataListener);
        }
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public void prepare() {
        this.engine.prepare();
    }

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * 停止录音
     */
    public synchronized void stopRecord() {
        Map<String, String> trackData = new ArrayMap<>();
        trackData.put("action", "Audio_stopRecord");
        trackData.put("mIsRunning", running + "");
        trackData.put("mInitialized", initialized + "");

        JsBridge naviModule = ServiceLocator.getService(JsBridge.class);
        naviModule.trackEvent("AudioRecord", trackData);

        // A stop with no running session only sends the tracking event.
        if (!running) {
            return;
        }

        // Flags are cleared before listeners are told and components stopped, so isRunning() is
        // already false inside onFileClosed; the encoder stops after the file sink, then all
        // components are dropped.
        initialized = false;
        running = false;
        notifyFileClosed(outputPath);
        this.audioSource.stop();
        this.pipeline.stop();
        if (fileSink != null) {
            fileSink.stop();
        }
        this.encoder.stop();
        clearComponents();
    }

    public void notifyFileCreated(String filePath) {
        // Iterates under the stateListeners lock so additions cannot change the list mid-loop;
        // callbacks run while the lock is held.
        synchronized (stateListeners) {
            for (PhoneCallListener listener : stateListeners) {
                listener.onFileCreated(filePath);
            }
        }
    }

    @Override
    public Request2 getTrack(int id) {
        return engine.getTrack(id);
    }

    /**
     * Example: lastActiveTime 10000 ms and now 12001 ms gives 2001 > 2000, so true; at exactly
     * 2000 ms it is still false. Starting from 0, it reads true until the first setCacheUsable.
     */
    public boolean isStalled() {
        return System.currentTimeMillis() - lastActiveTime > 2000;
    }

    public void setFileDuration(long duration) {
        if (fileSink != null) {
            fileSink.setFileDuration(duration);
        }
    }

    @Override
    public void setTrack(int id, Request2 track) {
        engine.setTrack(id, track);
    }

    public boolean isCacheUsable() {
        return cacheUsable;
    }

    public void notifyFileClosed(String filePath) {
        synchronized (stateListeners) {
            for (PhoneCallListener listener : stateListeners) {
                listener.onFileClosed(filePath);
            }
        }
    }

    @Override
    public int getChannels() {
        return engine.getChannels();
    }

    public boolean isRunning() {
        return running;
    }
}

/*
 * Forwards recording start and stop, and each audio chunk, to the SecurityManager singleton; init
 * sets whether chunks also go to ASR.
 */
package unnamed;

/**
 * Feeds a recording's audio to the security manager: set up when the SDK has loaded, told of each
 * recording and handed its audio pieces (also for speech checks when ASR is on).
 */
public class SecurityModule implements RecordListener {
    private boolean asrEnabled;

    public void init(boolean asrEnabled) {
        this.asrEnabled = asrEnabled;
    }

    @Override
    public void onRecordStart(String orderId) {
        // orderId is inserted as is: "A1" gives {"orderId":"A1","segmentIndex":0}.
        SecurityManager.getInstance().setAudioSequence("{\"orderId\":\"" + orderId + "\",\"segmentIndex\":0}");
    }

    @Override
    public void onRecordStop(String orderId) {
        SecurityManager.getInstance().setAudioSequence(null);
    }

    public void onAudio(AudioChunk chunk) {
        SecurityManager.getInstance().putAudioData(chunk);
        // asrEnabled stays false until init(true) is called.
        if (asrEnabled) SecurityManager.getInstance().putAsrSampleData(chunk);
    }
}

/*
 * Probes the microphone by starting a mono 16-bit recording at 44100 Hz and reading one buffer,
 * returning 1 on success or a negative code otherwise. Every exit path releases the AudioRecord.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 麦克风检测类
 */

public class MicrophoneProbe {

    /**
     * 检测麦克风是否可以录音
     * 返回值 1，可以录音 负数，不能录音
     * -1 通过权限检测，但是录音失败
     * -2 没有录音权限
     *
     * @return 可否录音的状态码
     */
    public static int probeRecording() {
        final int sampleRate = 44100;
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        // The record buffer is 100 times the minimum size, while only one minimum-size chunk is
        // read below.
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 100);
        short[] audioData = new short[bufferSize];
        try {
            record.startRecording();
        } catch (Exception e) {
            record.release();
            // A start that throws returns -2, the code the method's doc maps to missing
            // permission.
            return -2;
        }
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            record.stop();
            record.release();
            // Starting without an exception but not entering the recording state gives -1.
            return -1;
        }

        int readSize = record.read(audioData, 0, bufferSize);
        // A read of zero samples or a negative error code also returns -2.
        if (readSize <= 0) {
            record.stop();
            record.release();
            return -2;
        } else {
            record.stop();
            record.release();
            return 1;
        }
    }
}

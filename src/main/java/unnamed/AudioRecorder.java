/*
 * Captures 16-bit mono PCM from an AudioRecord on its own thread, passes each read buffer to an
 * AudioProcessor to encode, and writes the encoded bytes to a RecordOutput. The state field drives
 * a lifecycle. prepare() moves NEW to PREPARE by creating the AudioRecord, and start() moves to
 * RECORDING and launches RecordTask. stop() sets STOP so the read loop exits and delivers the
 * result, and release() ends it all. Lifecycle methods are synchronized and state is volatile
 * because the caller's thread and the record thread both read and change it. Listener callbacks
 * from RecordTask run on the record thread.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Records audio with AudioRecord on a background thread, passes it through an
 * AudioProcessor and writes it to a RecordOutput.
 */
public class AudioRecorder {
	/**
	 * prepare() is accepted only in NEW, start() only in PREPARE or STOP, and stop() only in
	 * RECORDING; neither prepare() nor start() accepts RELEASE, so a released recorder cannot be
	 * reused.
	 */
	public enum RecordState {
		NEW,
		PREPARE,
		RECORDING,
		STOP,
		RELEASE
	}
	
	/**
	 * Only prepare() reads this, so changing it after prepare() does not affect the existing
	 * AudioRecord.
	 */
	public int sampleRate = 16000;
	
	public volatile AudioRecord audioRecord;
	public volatile RecordState state = RecordState.NEW;
	
	// Reason passed to stop(), -1 while recording.
	public final AtomicInteger stopReason = new AtomicInteger(-1);
	
	/**
	 * Thread of the latest start(); start() refuses to run while it is still alive.
	 */
	public Thread recordThread;
	/**
	 * Must be set before start(), otherwise RecordTask reports error -2; processor may stay null
	 * and then defaults to PcmEncoder.
	 */
	public RecordOutput output;
	public AudioProcessor processor;
	public RecordCallback listener;
	
	public AudioRecorder() {
		
	}
	
	public void setListener(RecordCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Stops a running recording and releases the AudioRecord.
	 */
	public synchronized void release() {
		Logger5.info("AudioRecorder", "release.");
		// A running recording is stopped with reason 0, so its record thread still closes the
		// output and delivers a result.
		if (state == RecordState.RECORDING) {
			try {
				stopRecording();
			} catch (RecordException e) {
				Logger5.error("AudioRecorder", "release error: " + e);
			}
		}
		state = RecordState.RELEASE;
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
		Logger5.debug("AudioRecord release", 
				"RecordState:" + state.name());
	}
	
	public synchronized void start() throws RecordException {
		Logger5.info("AudioRecorder", "start.");
		// A stopped recorder can be started again without another prepare(), once the previous
		// run's thread has delivered its result.
		if (state != RecordState.PREPARE && state != RecordState.STOP
				|| recordThread != null && recordThread.isAlive()) {
			RecordException e = new RecordException(-3, 
					"start fail, illegal state: " + state.name());
			Logger5.warn("AudioRecorder", e.toString());
			throw e;
		}
		// The check above guarantees this thread has finished, so the interrupt has no effect and
		// only the stale reference is dropped.
		if (recordThread != null) {
			recordThread.interrupt();
			recordThread = null;
		}
		// State must be RECORDING before the thread starts, because RecordTask checks it on entry
		// and reports an illegal state otherwise.
		state = RecordState.RECORDING;
		stopReason.set(-1);
		recordThread = new Thread(new RecordTask(), "Record-Thread");
		recordThread.start();
		Logger5.debug("AudioRecord start", 
				"RecordState:" + state.name());
	}
	
	/**
	 * Stops recording with reason 0.
	 * @throws RecordException if not recording.
	 */
	public synchronized void stopRecording() throws RecordException {
		stop(0);
	}
	
	/**
	 * Stops recording; the record thread then finishes and delivers the result.
	 * @param reason stop reason handed to the result
	 * @throws RecordException if not recording.
	 */
	public synchronized void stop(int reason) throws RecordException {
		Logger5.info("AudioRecorder", "stop, reason: " + reason);
		if (state != RecordState.RECORDING) {
			RecordException e = new RecordException(-3, 
					"stop fail, illegal state: " + state.name());
            Logger5.warn("AudioRecorder", e.toString());
			throw e;
		}
		// STOP ends the read loop after its current iteration; this call does not wait for the
		// thread or the result.
		state = RecordState.STOP;
		stopReason.set(reason);
		try {
			// Failures here are logged, not thrown, so the STOP state and reason still stand.
			audioRecord.stop();
		} catch (Exception e) {
			Logger5.error("AudioRecorder", "stop error: " + e.getMessage());
		}
		Logger5.debug("AudioRecord stop", 
				"RecordState:" + state.name());
	}
	
	public synchronized void prepare() throws RecordException {
		Logger5.info("AudioRecorder", "prepare.");
		if (state != RecordState.NEW) {
			RecordException e = new RecordException(-3, 
					"prepare fail, error state: " + state.name());
            Logger5.warn("AudioRecorder", e.toString());
			throw e;
		}
		int minRecBufSize = AudioRecord.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		Logger5.info("AudioRecorder", "Record min buffer size: " + minRecBufSize);
		
		// The buffer is four times the minimum with a floor of 4096; for example a minimum of 1280
		// gives 5120, while 640 gives 2560, which is raised to 4096.
		int recBufSize = minRecBufSize * 4;
		if (recBufSize < 4096) {
			recBufSize = 4096;
		}
		// Try the camcorder source first, fall back to the microphone.
		try {
		    // If this constructor throws, audioRecord stays null and the MIC fallback below runs.
		    audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, sampleRate,
				    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recBufSize);
		}catch (Exception e){
			Logger5.error("AudioRecorder", "Create AudioRecord error: " + e.getMessage());
		}
		try {
			// An uninitialized CAMCORDER instance is released before the MIC attempt replaces it.
			if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
				if (audioRecord != null) {
					audioRecord.release();
					audioRecord = null;
				}

				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recBufSize);
			}
		}catch (Exception e){
			Logger5.error("AudioRecorder", "Try create AudioRecord error: " + e.getMessage());
		}

		// On failure the state stays NEW, so prepare() can be called again.
		if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			if (audioRecord != null) {
				Logger5.error("AudioRecorder", "create AudioRecord fail, state：" + audioRecord.getState());
				audioRecord.release();
				audioRecord = null;
			}
			throw new RecordException(-3, "create AudioRecord fail.");
		}

		state = RecordState.PREPARE;
		Logger5.info("AudioRecorder", "create AudioRecord success.");
		Logger5.debug("AudioRecord prepare", 
				"RecordState:" + state.name());
	}
	
	public class RecordTask implements Runnable {
		@Override
		public void run() {
			// The AudioRecord, output and processor are read once, so later setter calls do not
			// affect a running recording.
			AudioRecord audioRecord = AudioRecorder.this.audioRecord;
			// stop() or release() may have run between start() and this thread starting, so the
			// state is checked again.
			if (state != RecordState.RECORDING || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				RecordException e = new RecordException(-3, 
						"Record task error: illegal state: " + state.name());
				handleError(e);
				return;
			}
			RecordOutput output = AudioRecorder.this.output;
			if (output == null) {
				RecordException e = new RecordException(-2, 
						"Record task error: output can not be null.");
				handleError(e);
				return;
			}
			AudioProcessor processor = AudioRecorder.this.processor;
			if (processor == null) {
				processor = new PcmEncoder();
			}
			
			audioRecord.startRecording();
			
			if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				RecordException e = new RecordException(-3, 
						"Record task error: start Record Error: illegal state: " + audioRecord.getRecordingState());
				audioRecord.stop();
				synchronized (AudioRecorder.this) {
					// Returning to PREPARE lets start() be called again without a new prepare().
					state = RecordState.PREPARE;
				}
				handleError(e);
				return;
			}
			
			// onStart fires before the output is opened, so a listener can see onStart followed by
			// onError -9.
			handleStart();
			
			try {
				output.open();
			} catch (IOException e) {
				RecordException error = new RecordException(-9, 
						"Record task error: output open error: " + e.getMessage());
				// Capture ends and the state goes back to PREPARE, as when startRecording fails.
				audioRecord.stop();
				synchronized (AudioRecorder.this) {
					state = RecordState.PREPARE;
				}
				handleError(error);
				return;
			}
			
			processor.init();
			
			// One buffer from the processor is reused for every read; the processor decides its
			// type and capacity.
			AudioProcessor.AudioBuffer buffer = processor.getBuffer();
			int readCount;
			int encodedSize;
			while (state == RecordState.RECORDING) {
				// Buffer type 1 reads into the short array, anything else into the byte array.
				if (buffer.bufferType == 1) {
					readCount = audioRecord.read(buffer.shortBuffer, 0, buffer.capacity);
				} else {
					readCount = audioRecord.read(buffer.byteBuffer, 0, buffer.capacity);
				}
				
				// Negative values are AudioRecord error codes; the chunk is skipped and the loop
				// keeps polling the state.
				if (readCount < 0) {
					Logger5.info("AudioRecorder", "Record task error: read buf error: " + readCount);
					continue;
				}
				buffer.readCount = readCount;
				
				// A new array of readCount bytes is allocated for each read; only the first
				// encodedSize bytes are written.
				byte[] encodeBuf = new byte[readCount];
				encodedSize = processor.encode(buffer, encodeBuf);
				
				try {
					output.write(encodeBuf, encodedSize);
				} catch (IOException e) {
					Logger5.info("AudioRecorder", "Record task error: write encode buf error: " + e.getMessage());
					// A failed write drops only this chunk; recording continues.
					continue;
				}
			}
			
			output.close();
			
			// deliverResult turns a null or zero-length result into error -9 instead of
			// onComplete.
			RecordResult result = output.getResult();
			deliverResult(result);
		}
	}
	
	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}
	
	public void setProcessor(AudioProcessor processor) {
		this.processor = processor;
	}
	
	public void setOutput(RecordOutput output) {
		this.output = output;
	}
	
	public final void handleStart() {
		RecordCallback listener = this.listener;
		if (listener != null) {
			listener.onStart();
		}
		Logger5.info("AudioRecorder", "record start.");
	}
	
	public final void deliverResult(RecordResult result) {
		// For example, a recording stopped before any audio was written gives duration 0 and
		// reports error -9.
		if (result == null || result.getDuration() <= 0) {
			handleError(new RecordException(-9,
					"result error, result: " + result + ", duration: " + (result != null ? result.getDuration() : 0L)));
			return;
		}
		// The reason is 0 after stopRecording() or release(), or whatever value was passed to
		// stop().
		result.setStopReason(stopReason.get());
		RecordCallback listener = this.listener;
		if (listener != null) {
			listener.onComplete(result);
		}
		Logger5.info("AudioRecorder", "record complete: " + result);
	}
	
	public final void handleError(RecordException e) {
		RecordCallback listener = this.listener;
		if (listener != null) {
			listener.onError(e);
		}
		Logger5.error("AudioRecorder", "record fail: " + e.toString());
	}
}

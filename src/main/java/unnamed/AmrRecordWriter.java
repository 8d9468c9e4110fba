/*
 * Buffers raw audio bytes on the caller's thread, hands chunks to a writer thread through a queue,
 * and has that thread encode each chunk and write it into a timestamp-named temp file. onFrameData
 * copies bytes to the listeners and into frameBuffer, and enqueues a snapshot each time 8000 more
 * bytes have arrived. writeNextFrame encodes each snapshot with the FrameCodec service and writes
 * it to the file; a chunk of bufferLimit bytes, or any write after stop, reports the file ready
 * and, while recording, opens a new one. start must come first, because it opens the file and
 * starts the thread. stop flushes the buffer, drains the queue on the calling thread, interrupts
 * the writer and closes the file, with access to the file serialized on this object's monitor.
 */
package unnamed;

import com.autonavi.utils.io.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class AmrRecordWriter implements Runnable, FrameDataListener {
    public final ApplicationInitEvent host;
    public final List<FrameListener> frameListeners;
    public final LinkedBlockingQueue<byte[]> frameQueue;
    public final FileCallback fileCallback;
    /**
     * Holds every byte received since its last reset, not only those since the last enqueue, so
     * successive snapshots grow until it reaches bufferLimit and is reset.
     */
    public final ByteArrayOutputStream frameBuffer;
    /**
     * Buffer size in bytes at which the buffer is reset and the current file is rolled over;
     * tempFileDuration 10 gives 16000.
     */
    public final int bufferLimit;
    public volatile boolean recording;
    /**
     * Bytes added since the last snapshot was enqueued, compared against the 8000-byte step.
     */
    public int bytesWritten;
    public Thread writerThread;
    public File tempFile;
    public RandomAccessFile randomAccessFile;

    /**
     * Returns null for null input; otherwise the encoding is done by whatever FrameCodec the
     * ServiceLocator returns.
     */
    public static byte[] encodeFrame(byte[] data) {
        if (data == null) {
            return null;
        }
        FrameCodec frameCodec = ServiceLocator.getService(FrameCodec.class);
        return frameCodec.encode(data);
    }

    public AmrRecordWriter(ApplicationInitEvent host, int tempFileDuration, FileCallback fileCallback) {
        this.host = host;
        this.fileCallback = fileCallback;
        this.frameQueue = new LinkedBlockingQueue<>();
        this.frameListeners = new CopyOnWriteArrayList<>();
        this.bufferLimit = tempFileDuration * 1600;
        this.frameBuffer = new ByteArrayOutputStream(bufferLimit);
    }

    public void start() {
        if (recording) {
            return;
        }
        recording = true;
        // Keeps a file that is already open, so a stop and start pair opens a fresh one only after
        // stop has closed the old one.
        if (randomAccessFile == null) {
            openTempFile();
        }
        writerThread = new Thread(this);
        writerThread.start();
    }

    public void stop() {
        host.getConfig().isDebugEnabled();
        if (!recording) {
            return;
        }
        recording = false;

        // Save the remaining data in the buffer
        if (bytesWritten > 0) {
            enqueueFrame(frameBuffer.toByteArray());
        } else if (frameQueue.isEmpty()) {
            // Nothing is buffered or queued, so no write in the drain loop will report the file;
            // it is reported here instead.
            notifyFileReady();
        }
        frameBuffer.reset();
        bytesWritten = 0;

        // Write all remaining elements in the queue to a file
        while (!frameQueue.isEmpty()) {
            // With recording now false, writeNextFrame polls instead of blocking, and every frame
            // written here reports the file ready through maybeFlush.
            try {
                writeNextFrame();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            host.getConfig().isDebugEnabled();
        }

        if (writerThread != null) {
            // Wakes a writer blocked in take() so its run loop exits.
            writerThread.interrupt();
            writerThread = null;
        }

        // Takes the same monitor as writeNextFrame, so the file is not closed in the middle of a
        // write.
        synchronized (this) {
            IOUtil.closeQuietly(randomAccessFile);
            randomAccessFile = null;
            tempFile = null;
        }
    }

    public void addFrameListener(FrameListener listener) {
        frameListeners.add(listener);
    }

    @Override
    public void onFrameData(byte[] data, int length) {
        // Data arriving before start or after stop is dropped and not passed to listeners.
        if (!recording) {
            return;
        }

        // Notify listeners
        for (FrameListener listener : frameListeners) {
            listener.onFrameData(data, length);
        }

        // Write data into the buffer
        frameBuffer.write(data, 0, length);
        bytesWritten += length;
        int remainingBytes = 8000 - bytesWritten;

        // Trace with bufferLimit 16000: at 8000 bytes an 8000-byte snapshot is queued, and at
        // 16000 a 16000-byte one; the buffer then reaches the limit and is reset.
        if (remainingBytes <= 0) {
            enqueueFrame(frameBuffer.toByteArray());
            bytesWritten = 0;
        }
        if (frameBuffer.size() >= bufferLimit) {
            // Bytes not yet queued are queued before the reset so they are not lost; after an
            // enqueue just above, bytesWritten is 0 and this is skipped.
            if (bytesWritten != 0) {
                enqueueFrame(frameBuffer.toByteArray());
                bytesWritten = 0;
            }
            frameBuffer.reset();
        }
    }

    public final void maybeFlush(int writtenSize) {
        // A smaller chunk while recording leaves the file open; a full-size chunk, or any chunk
        // after stop, reports the file.
        if (writtenSize < bufferLimit && recording) {
            return;
        }

        notifyFileReady();
        // After stop, no new file is opened, so the file just reported is the last.
        if (recording) {
            openTempFile();
        }
    }

    public final void openTempFile() {
        File recordDir = RecordFiles.getRecordDir();
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        long timestamp;
        // Loops until the millisecond timestamp gives a name not already in the directory.
        do {
            timestamp = System.currentTimeMillis();
            tempFile = new File(recordDir.getAbsolutePath(), timestamp + "_0.temp");
        } while (tempFile.exists());
        try {
            FileUtil.createFile(tempFile);
        } catch (IOException e) {
            ErrorLogger.logError(e);
        }
        // The callback and the new RandomAccessFile happen only if the file was created; otherwise
        // the previous handle stays in place.
        if (tempFile.exists()) {
            fileCallback.onFileOpened(tempFile);
            try {
                // Reentrant: this also runs while writeNextFrame holds the lock, through
                // maybeFlush.
                synchronized (this) {
                    IOUtil.closeQuietly(randomAccessFile);
                    randomAccessFile = new RandomAccessFile(tempFile, "rws");
                }
            } catch (FileNotFoundException e) {
                ErrorLogger.logError(e);
            }
        }
    }

    public final void writeNextFrame() throws InterruptedException {
        // Blocks until a frame arrives while recording; the interrupt from stop() wakes a waiting
        // thread. After stop() it returns at once if the queue is empty.
        byte[] frame = recording ? frameQueue.take() : frameQueue.poll();
        int frameSize;
        synchronized (this) {
            // No file is open, or poll found the queue empty after stop.
            if (randomAccessFile == null || frame == null) {
                return;
            }
            frameSize = frame.length;
            byte[] encodedFrame = encodeFrame(frame);
            try {
                // Each snapshot holds everything since the last buffer reset, so the file is
                // rewritten from its start each time.
                randomAccessFile.seek(0);
                randomAccessFile.write(encodedFrame, 0, encodedFrame.length);
                maybeFlush(frameSize);
            } catch (IOException e) {
                ErrorLogger.logError(e);
            }
        }
    }

    public final void enqueueFrame(byte[] frame) {
        try {
            // The queue is unbounded, so put does not wait for the writer.
            frameQueue.put(frame);
        } catch (InterruptedException e) {
            ErrorLogger.logError(e);
            Thread.currentThread().interrupt();
        }
        if (host.getConfig().isDebugEnabled()) {
            String threadInfo = "add one amr frame tempData.length:" + frame.length + ", try to notify";
        }
    }

    public final void notifyFileReady() {
        // Nothing to report before a file has been opened or after stop has cleared it.
        if (tempFile == null) {
            return;
        }
        fileCallback.onFileReady(tempFile);
    }

    public void removeFrameListener(FrameListener listener) {
        frameListeners.remove(listener);
    }

    @Override
    public void run() {
        // Stops when stop clears the flag or the thread is interrupted while waiting in take().
        while (recording) {
            try {
                writeNextFrame();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }
}

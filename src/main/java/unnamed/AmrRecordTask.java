/*
 * Records audio bytes into an AMR file through a background writer thread. Incoming writes are
 * gathered in a 320-byte buffer. Each full buffer is queued as one chunk counted as 200 ms, and
 * the thread that start() launches drains the queue into the current slice file under a shared
 * lock. Recording ends through finish(), through cancel() (which also deletes the file), or
 * automatically when the chunk count reaches the duration limit, and the listener is then told the
 * outcome. start() must run before queued audio can reach disk, because start() opens the file.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class AmrRecordTask implements Runnable, OutputCallback {
    /**
     * These six bytes are written at the start of every new slice file, before any audio chunk.
     */
    public final static byte[] amrHeader = new byte[]{(byte) 0x23, (byte) 0x21, (byte) 0x41, (byte) 0x4D, (byte) 0x52, (byte) 0x0A};
    /**
     * mBuffer is sized BUFFER_UNIT * 32, which is 320 bytes by default, and write() checks free
     * space against the same product.
     */
    public static int BUFFER_UNIT = 10;
    public boolean running;
    public Thread thread;
    /**
     * The writer thread holds this lock while it waits or writes. appendChunk and createNewSlice
     * notify on it so that a waiting writer wakes.
     */
    public final Object lock; // 写文件回调的锁
    public List<byte[]> list; // 原始音频数据暂存队列
    public DataOutputStream sliceStream;

    public int sliceCount = 0;   // 记录片段的数量，用于统计时间
    /**
     * Cleared when the duration limit is reached or when the first slice cannot open. write() then
     * drops its input, and run() returns once nothing is left to write.
     */
    public boolean writable = true;
    public String currentFilePath = null;  // 当前正在写的文件的路径

    /**
     * Bytes gathered by write() that are not yet queued; bufferSize counts how many of them are
     * valid.
     */
    public byte[] mBuffer;
    public int bufferSize;

    public RecordParams listener;  // 用于和外部交互的接口

    public AmrRecordTask(RecordParams recordListener) {


        // Nothing is opened here; the file and the writer thread come from start().
        this.listener = recordListener;
        lock = new Object();
        mBuffer = new byte[BUFFER_UNIT * 32];
        list = Collections.synchronizedList(new LinkedList<byte[]>());
    }

    // 主要是把音频文件的绝对路径和编码时长传回去
    public RecordResult createResult() {
        RecordResult result = new RecordResult();
        result.setFilePath(currentFilePath);
        // For example, 25 queued chunks report 5000 ms. Bytes still waiting in mBuffer are not
        // counted.
        result.setDuration(sliceCount * 200);  // 一个片段200ms
        return result;
    }

    /**
     * Repeat calls do nothing because of the running check. running is cleared before the
     * interrupt so the writer loop can end. Queued chunks and then the partial buffer are written
     * here on the caller's thread, under the lock so the writer cannot write at the same moment.
     */
    public void stop() {
        Logger5.debug("AmrAudioRecordTask", "stop, clean up ");
        if (!running) {
            Logger5.debug("AmrAudioRecordTask", "not running");
            return;
        }

        Logger5.info("AmrAudioRecordTask", "--------------------------------------------stop------------------------------------mBufferSize:" + bufferSize);
        running = false;
        thread.interrupt();
        thread = null;

        if (sliceStream != null) {
            synchronized (lock) {
                while (!list.isEmpty()) {
                    try {
                        byte[] data = list.remove(0);
                        Logger5.debug("AmrAudioRecordTask", "clean up write");
                        sliceStream.write(data, 0, data.length);
                        sliceStream.flush();
                    } catch (IOException e) {
                        Logger5.logException(e);
                    }
                }
            }

            if (bufferSize > 0) {
                try {
                    byte[] data = new byte[bufferSize];
                    System.arraycopy(mBuffer, 0, data, 0, bufferSize);
                    sliceStream.write(data, 0, bufferSize);
                    sliceStream.flush();
                    bufferSize = 0;
                    Logger5.debug("AmrAudioRecordTask", "remind clean up write");
                } catch (IOException e) {
                    Logger5.logException(e);
                }
            }

        }
        // Dropping the stream makes a later start() create a new slice file.
        sliceStream = null;
    }


    @Override
    public void finish() {
        // stop() drains pending data first, so the reported file and duration are final. Stop
        // reason 0 marks a normal finish, while appendChunk reports 1 on timeout.
        stop();
        if (listener != null) {
            RecordResult result = createResult();
            result.setStopReason(0);
            listener.onComplete(result);
        }
    }

    // 刷新之前的片段，并创建新的片段文件
    public final synchronized void createNewSlice() {
        // 刷新之前的文件
        if (sliceStream != null) {
            try {
                sliceStream.flush();
            } catch (IOException e) {
                Logger5.debug("AmrAudioRecordTask", "new slice mSliceStream.flush failed");
            }
        }

        // The path is the listener's output path when one is set, otherwise a name built from the
        // listener id in the record directory. Without a listener, a random UUID name under the SD
        // root's record folder is used.
        String path;
        if (listener != null) {
            if (!TextUtils.isEmpty(listener.getOutputPath())) {
                path = listener.getOutputPath();

            } else {
                String filePathNoExtension = StorageDirs.joinRecordPath(String.valueOf(listener.getId()));
                path = filePathNoExtension + ".amr";

            }
        } else {
            File cacheDir = new File(StorageDirs.getSdRootPath() + "/record/");
            if (!cacheDir.exists()) {
                if (!cacheDir.mkdirs()) {
                    Logger5.error("AmrAudioRecordTask", "file mkdir fail");
                }
            }
            path = cacheDir.getAbsolutePath() + File.separator + UUID.randomUUID().toString() + ".amr";
        }

        currentFilePath = path;
        File newFile = new File(path);

        // 删除同名旧文件后重新创建
        FileUtils3.deleteFile(newFile);


        try {
            // A failure here is only logged; the exists() check below decides whether the slice is
            // usable.
            FileUtils3.createFile(newFile);
        } catch (IOException e) {
            Logger5.debug("AmrAudioRecordTask", "new slice file failed");
        }

        OutputStream os = null;
        BufferedOutputStream bufferOs;
        DataOutputStream dataOs = null;
        try {
            os = new FileOutputStream(newFile);
            bufferOs = new BufferedOutputStream(os);
            dataOs = new DataOutputStream(bufferOs);
        } catch (FileNotFoundException e) {
            Logger5.debug("AmrAudioRecordTask", "file create BufferedOutputStream failed");
        }


        // sliceStream is replaced only when the file exists and the stream opened. Otherwise
        // start() ends the recording with an error.
        if (newFile.exists() && dataOs != null) {
            sliceStream = dataOs;

            // 创建文件，就先用header把他占位

            try {
                Logger5.debug("AmrAudioRecordTask", "mSliceStream.write(header)");
                // A failed header write is only logged, so audio may still follow in a file that
                // lacks the header.
                sliceStream.write(amrHeader);
            } catch (IOException e) {
                Logger5.debug("AmrAudioRecordTask", "file create header failed");
            }


            Logger5.debug("AmrAudioRecordTask", "file create succeed, try to notify");
            // Wakes a writer that went to wait because no stream was open yet.
            synchronized (lock) {
                lock.notify();
            }
        } else {
            Logger5.debug("AmrAudioRecordTask", "file create failed");
        }
    }

    /**
     * Input is copied first, so the caller may reuse its buffer. When the space left in mBuffer is
     * smaller than size, the whole mBuffer is queued as one chunk and the new data starts a fresh
     * buffer. For example, with 32-byte writes, ten writes fill the 320 bytes, and the eleventh
     * queues them and leaves bufferSize at 32.
     */
    @Override
    public void write(byte[] buffer, int size) {

        // 如果已停止录制，则不再写入
        if (!writable) {
            return;
        }


        byte[] data = new byte[size];
        System.arraycopy(buffer, 0, data, 0, size);

        if (BUFFER_UNIT * 32 - bufferSize < size) {
            appendChunk(mBuffer, mBuffer.length);
            System.arraycopy(data, 0, mBuffer, 0, size);
            bufferSize = size;
        } else {
            System.arraycopy(data, 0, mBuffer, bufferSize, size);
            bufferSize += size;
        }


    }


    // 将音频保存到文件
    public final void appendChunk(byte[] data, int size) {
        // Queues a private copy and wakes the writer, then counts the chunk toward the duration
        // limit.
        byte[] copyData = new byte[size];
        System.arraycopy(data, 0, copyData, 0, size);

        list.add(copyData);
        synchronized (lock) {
            lock.notify();
        }

        sliceCount++;
        // The limit defaults to 60000 ms, and any listener value above that is capped. For
        // example, a 10000 ms limit stops after 50 chunks, and a 90000 ms limit stops after 300.
        long i = 1000 * 60;
        if (listener != null) {
            i = listener.getMaxDuration();
            i = i > 1000 * 60 ? 1000 * 60 : i;
        }

        if (sliceCount * 200 >= i) {

            // Clearing writable first makes later write() calls return at once while stop() drains
            // the queue. Stop reason 1 marks the timeout, and PhoneCallService hears of it before
            // the listener does.
            writable = false;
            stop();

            if (listener != null) {
                RecordResult result = createResult();
                result.setStopReason(1);
                ServiceLocator.getService(PhoneCallService.class).onRecordTimeout(listener.getId());
                listener.onComplete(result);
            }
        }
    }

    /**
     * Writer loop for the thread that start() creates. Under the lock it waits when nothing is
     * queued or no stream is open, and otherwise writes the head chunk. It returns early when
     * writable is false and there is nothing to write; otherwise it ends once stop() clears
     * running.
     */
    @Override
    public void run() {
        // 将本地文件保存的操作放到一个单独的线程中运行
        while (running) {
            synchronized (lock) {
                if (list.isEmpty() || sliceStream == null) {
                    // 看看是否还要继续写，如果已经写完了，就退出
                    if (!writable) {
                        return;
                    }
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        // Setting the interrupt flag again keeps the interrupt visible, and the
                        // loop condition then sees that stop() has cleared running.
                        Logger5.logException(e);
                        // 如果被stop打断
                        Thread.currentThread().interrupt();
                    }
                } else {

                    try {
                        byte[] bytes = list.get(0);
                        sliceStream.write(bytes, 0, bytes.length);
                        sliceStream.flush();
                        // The chunk is removed only after the write succeeds, so after an
                        // exception the same chunk is tried again on the next pass.
                        list.remove(0);
                    } catch (Exception e) {
                        Logger5.logException(e);
                        continue;
                    }
                }
            }
        }
    }


    /**
     * Repeat calls while running do nothing. onStart is delivered before any error report.
     */
    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;

        // 如果一开始，还没创建第一个slice的话，就创建一个
        if (sliceStream == null) {
            createNewSlice();
        }

        if (listener != null) {
            listener.onStart();
        }
        // Without a slice file nothing can be kept: later audio is refused, the writer ends at
        // once and the requester hears of it, as when a recorder's output cannot open.
        if (sliceStream == null) {
            writable = false;
            if (listener != null) {
                listener.onError(new ErrorCodeException(-9, "file create failed: " + currentFilePath));
            }
        }

        thread = new Thread(this);
        thread.start();

    }

    /**
     * Stops and drains first, then deletes the file being written and reports a cancellation
     * instead of a result.
     */
    @Override
    public void cancel() {
        this.stop();

        File file = new File(currentFilePath);
        FileUtils3.deleteFile(file);

        if (this.listener != null) {
            this.listener.onCancel();
        }

    }

    /**
     * Returns the listener's raw limit, not the 60-second cap that appendChunk applies; a listener
     * must be set.
     */
    @Override
    public long getMaxDurationMillis() {
        return listener.getMaxDuration();
    }


}

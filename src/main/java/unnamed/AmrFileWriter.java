/*
 * Follows the RecordOutput order of open, write for each frame, close, then getResult. open makes
 * parent directories, creates the file and writes the header; write appends frames and counts
 * them; close releases the stream; getResult reports the path and a duration worked out from the
 * frame count.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes AMR frames to an .amr file behind the "#!AMR\n" header. Each write is one 20 ms frame.
 */
public class AmrFileWriter implements RecordOutput {
    private static final byte[] HEADER = {'#', '!', 'A', 'M', 'R', '\n'};

    private final String path;
    private OutputStream out;
    private long frames;

    public AmrFileWriter(String path) {
        this.path = path;
    }

    @Override
    public void open() throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // A parent directory that can't be made stops open with an IOException naming it, before
        // any file is created.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        out = new FileOutputStream(file);
        out.write(HEADER);
        // Reset on each open, since FileOutputStream truncates the file, so reopening starts a new
        // file and a new count.
        frames = 0;
    }

    @Override
    public void write(byte[] data, int size) throws IOException {
        // Empty or negative sizes add no bytes and no frame, so they don't lengthen the reported
        // duration.
        if (size <= 0) {
            return;
        }
        out.write(data, 0, size);
        frames++;
    }

    @Override
    public void close() {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            Logger5.logException(e);
        }
        // Cleared even after a failed close, so a second close does nothing.
        out = null;
    }

    @Override
    public RecordResult getResult() {
        RecordResult result = new RecordResult();
        result.setFilePath(path);
        // Duration in milliseconds: 150 frames × 20 ms = 3000 ms.
        result.setDuration(frames * 20);
        return result;
    }
}

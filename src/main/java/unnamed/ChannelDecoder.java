/*
 * Finds the zip end record, checks the 24 bytes before the central directory for the block size
 * and magic, then walks the ID-value pairs of the block. Any read or parse exception ends in null.
 */
package unnamed;

import android.util.Pair;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads one ID-value pair from an APK's signing block (the block just before the zip central
 * directory, ending in the "APK Sig Block 42" magic) and returns its value as UTF-8 text.
 */
public final class ChannelDecoder {

    /** The value stored under id, or null when the APK has no signing block or no such pair. */
    public static String decode(File apk, int id) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long cdOffset = centralDirectoryOffset(file);
            // Fewer than 24 bytes before the central directory cannot hold the footer; the -1
            // returned for a missing end record also stops here.
            if (cdOffset < 24) return null;
            ByteBuffer footer = read(file, cdOffset - 24, 24);
            long blockSize = footer.getLong();
            byte[] magic = new byte[16];
            footer.get(magic);
            if (!"APK Sig Block 42".equals(new String(magic, StandardCharsets.US_ASCII))) return null;
            // The size field counts the block without its leading 8-byte size, so cdOffset 10000
            // and blockSize 4096 give start 5896, and the pairs run from 5904 for 4072 bytes,
            // ending at 9976 where the footer begins.
            long start = cdOffset - blockSize - 8;
            if (start < 0) return null;
            ByteBuffer pairs = read(file, start + 8, (int) (blockSize - 24));
            // Each pair is an 8-byte length that covers the 4-byte id and the value, so length
            // minus 4 value bytes follow the id; 12 bytes is the smallest pair header.
            while (pairs.remaining() >= 12) {
                long len = pairs.getLong();
                int pairId = pairs.getInt();
                byte[] value = new byte[(int) len - 4];
                pairs.get(value);
                if (pairId == id) return new String(value, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** The central directory's offset from the end-of-central-directory record (it may be followed by a comment). */
    private static long centralDirectoryOffset(RandomAccessFile file) throws Exception {
        Pair<ByteBuffer, Long> endRecord = ZipUtils.findEndRecordInFile(file);
        return endRecord == null ? -1 : ZipUtils.getCentralDirectoryOffset(endRecord.first);
    }

    private static ByteBuffer read(RandomAccessFile file, long pos, int size) throws Exception {
        byte[] bytes = new byte[size];
        file.seek(pos);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}

/*
 * Finds a ZIP archive's end of central directory record by reading the tail of the file and
 * scanning backwards, then reads the central directory's size and offset from that record.
 * findEndRecordInFile first reads only the last 22 bytes, for an archive with an empty comment. It
 * then falls back to a window of up to 65557 bytes, which covers the largest possible comment. The
 * record comes back as a little-endian slice starting at its signature, along with its absolute
 * offset, which isZipEndRecord can take to look for the locator just before it.
 */
package unnamed;

import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class ZipUtils {
    
    // Looks for the ZIP64 end of central directory locator signature ("PK\6\7") 20 bytes before the end record
    public static final boolean isZipEndRecord(RandomAccessFile randomAccessFile, long endRecordOffset) throws IOException {
        // The locator is 20 bytes long, so it would end exactly where the end record starts; a
        // record less than 20 bytes from the file start cannot have one.
        long locatorOffset = endRecordOffset - 20L;
        if (locatorOffset < 0) {
            return false;
        }
        randomAccessFile.seek(locatorOffset);
        return randomAccessFile.readInt() == 1347094023;
    }

    public static long readUnsignedInt(ByteBuffer byteBuffer, int i) {
        // The mask keeps values at or above 2^31 positive, so the bytes FF FF FF FF read as
        // 4294967295 instead of -1.
        return ((long) byteBuffer.getInt(i)) & 4294967295L;
    }

    public static int readUnsignedShort(ByteBuffer byteBuffer, int i) {
        // The mask turns FF FF into 65535 instead of -1.
        return byteBuffer.getShort(i) & 65535;
    }

    public static Pair<ByteBuffer, Long> findEndRecord(RandomAccessFile randomAccessFile, int maxCommentSize) throws IOException {
        // A maxCommentSize outside 0..65535 throws, because the comment length field is two bytes.
        if (maxCommentSize >= 0 && maxCommentSize <= 65535) {
            long length = randomAccessFile.length();
            // 22 bytes is the smallest possible end record, so a shorter file cannot hold one.
            if (length < 22) {
                return null;
            }
            // The window is the record plus at most maxCommentSize bytes, capped by the file
            // length. For a 100-byte file and a maximum of 65535 it is min(65535, 78) + 22 = 100,
            // the whole file.
            ByteBuffer buffer = ByteBuffer.allocate((int) Math.min((long) maxCommentSize, length - 22) + 22);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // This is the file position of buffer byte 0, so adding recordOffset gives the
            // record's absolute offset.
            long bufferOffset = length - ((long) buffer.capacity());
            randomAccessFile.seek(bufferOffset);
            randomAccessFile.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());
            int recordOffset = findEndOfCentralDirectory(buffer);
            if (recordOffset == -1) {
                return null;
            }
            ((Buffer) buffer).position(recordOffset);
            // The slice starts at the signature, so the field offsets 12, 16 and 20 count from its
            // index 0. A new slice does not keep the byte order, hence the order is set again.
            ByteBuffer slice = buffer.slice();
            slice.order(ByteOrder.LITTLE_ENDIAN);
            return Pair.create(slice, Long.valueOf(bufferOffset + ((long) recordOffset)));
        }
        throw new IllegalArgumentException("maxCommentSize: " + maxCommentSize);
    }

    public static Pair<ByteBuffer, Long> findEndRecordInFile(RandomAccessFile randomAccessFile) throws IOException {
        if (randomAccessFile.length() < 22) {
            return null;
        }
        // A maximum of 0 reads only 22 bytes, which is enough for an archive without a comment;
        // the fallback rescans with the full window.
        Pair<ByteBuffer, Long> result = findEndRecord(randomAccessFile, 0);
        return result != null ? result : findEndRecord(randomAccessFile, 65535);
    }

    public static void checkLittleEndian(ByteBuffer byteBuffer) {
        if (byteBuffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
    }

    // Scans backwards for the end of central directory signature (0x06054b50) whose comment length matches
    public static int findEndOfCentralDirectory(ByteBuffer byteBuffer) {
        // The signature and the comment length are compared as little-endian values, so any other
        // order would misread them.
        checkLittleEndian(byteBuffer);
        int capacity = byteBuffer.capacity();
        if (capacity < 22) {
            return -1;
        }
        int maxRecordOffset = capacity - 22;
        int maxCommentLength = Math.min(maxRecordOffset, 65535);
        // Candidate offsets are tried from the last possible one backwards, and each must declare
        // exactly as many comment bytes as follow it. In a 30-byte buffer, offset 8 must declare 0
        // bytes, offset 7 must declare 1, down to offset 0 with 8.
        for (int commentLength = 0; commentLength <= maxCommentLength; commentLength++) {
            int recordOffset = maxRecordOffset - commentLength;
            if (byteBuffer.getInt(recordOffset) == 101010256 && readUnsignedShort(byteBuffer, recordOffset + 20) == commentLength) {
                return recordOffset;
            }
        }
        return -1;
    }

    public static long getCentralDirectoryOffset(ByteBuffer byteBuffer) {
        checkLittleEndian(byteBuffer);
        // Field offsets are relative to position(), so the buffer must sit at the record start, as
        // findEndRecord's slice does. The directory size is at byte 12 and the offset at byte 16.
        return readUnsignedInt(byteBuffer, byteBuffer.position() + 16);
    }

    /**
     * Follows the same position rule as getCentralDirectoryOffset, and the size is read unsigned,
     * so it is never negative.
     */
    public static long getCentralDirectorySize(ByteBuffer byteBuffer) {
        checkLittleEndian(byteBuffer);
        return readUnsignedInt(byteBuffer, byteBuffer.position() + 12);
    }
}

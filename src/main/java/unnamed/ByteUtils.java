/*
 * Static helpers for null checks, UTF-8 decoding, hashing byte ranges and primitives, and merging
 * MessageInfo2 values, plus nested interfaces for other code to implement. hashBytes calls
 * hashRangeNonZero, which seeds updateHash with the length and maps a zero result to 1.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Objects;
import java.util.RandomAccess;

public final class ByteUtils {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final byte[] EMPTY_BYTES;

    static {
        Charset.forName("ISO-8859-1");
        EMPTY_BYTES = new byte[0];
        ByteBuffer.wrap(EMPTY_BYTES);
        ByteArrayReader.create(EMPTY_BYTES);
    }

    /**
     * Throws a NullPointerException with no message when reference is null; otherwise returns it
     * unchanged.
     */
    public static <T> T requireNonNullValue(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        } else {
            return reference;
        }
    }

    public static <T> T requireNonNullWithMessage(T reference, String errorMessage) {
         Objects.requireNonNull(reference, errorMessage);
         return reference;
    }

    /**
     * Both arguments must be MessageInfo2 instances or the casts throw ClassCastException. from is
     * turned into a builder, to is merged into it, and the built result is returned.
     */
    public static Object combine(Object from, Object to) {
        final MessageInfo2.Builder copy = ((MessageInfo2) from).toBuilder();
        copy.mergeFrom((MessageInfo2) to);
        return copy.build();
    }

    /**
     * Polynomial hash with multiplier 31 over length bytes starting at offset, using signed byte
     * values; for example, seed 0 over bytes 1 and 2 gives 0*31+1=1, then 1*31+2=33.
     */
    public static int updateHash(int code, byte[] array, int offset, int length) {
        final int end = offset + length;
        int hash = code;
        for (int i = offset; i < end; i++) {
            hash = hash * 31 + array[i];
        }

        return hash;
    }

    public static boolean isValidUtf8(byte[] input) {
        return Utf8Validator.isValid(input);
    }

    public static String decodeUtf8(final byte[] data) {
        // return a String UTF_8 charset
        return new String(data, UTF_8);
    }

    /**
     * Returns the hash code for the given bytes.
     */
    public static int hashBytes(final byte[] bytes) {
        return hashRangeNonZero(bytes, 0, bytes.length);
    }

    /**
     * limit serves as both the seed and the count of bytes hashed from offset. With offset 0 and
     * bytes 1, 2, seed 2 gives 2*31+1=63, then 63*31+2=1955. An empty range hashes to 0 and is
     * returned as 1.
     */
    public static int hashRangeNonZero(byte[] array, int offset, int limit) {
        int h = limit;
        h = updateHash(h, array, offset, limit);

        // Force non-zero hash codes.
        return h == 0 ? 1 : h;
    }

    /**
     * XORs the high 32 bits into the low 32 bits before truncating to int.
     */
    public static int hashLong(long n) {
        return (int) (n ^ (n >>> 32));
    }

    public static int hashBoolean(boolean b) {
        // Uses the same two constants as Boolean.hashCode.
        return b ? 1231 : 1237;
    }

    public interface BoxedList<E> extends List<E>, RandomAccess {

        BoxedList<E> reserve(int lists);

        void freeze();

        boolean isFrozen();
    }

    public interface BooleanList extends BoxedList<Boolean> {
    }

    public interface DoubleList extends BoxedList<Double> {
    }

    public interface IntegerList extends BoxedList<Integer> {
    }

    public interface FloatList extends BoxedList<Float> {
    }

    public interface LongList extends BoxedList<Long> {
    }

    public interface Marker2 {
    }

    public interface IndexedSupplier<T extends Marker2> {

        /**
         * Fetches the object at location.
         */
        T get(int index);
    }

    /**
     * A predicate on an integer value.
     */
    public interface IndexPredicate {

        /**
         * Returns whether the integer matches the predicate.
         */
        boolean matches(int index);
    }
}

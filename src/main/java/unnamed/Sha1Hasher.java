/*
 * Returns the lowercase hex SHA-1 of a string's UTF-8 bytes. It returns null when StringUtils2
 * judges the input empty, or when any exception occurs.
 */
package unnamed;

import java.security.MessageDigest;

public final class Sha1Hasher {

    public static String hash(final String text) {
        try {
            if (StringUtils2.isEmpty(text)) {
                return null;
            }

            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(text.getBytes("UTF-8"));
            byte[] bytes = sha1.digest();
            StringBuilder hexString = new StringBuilder();

            for (int i = 0; i < bytes.length; ++i) {
                // Each byte becomes exactly two hex digits, e.g. -1 gives "ff", so a 20-byte
                // digest yields 40 characters.
                hexString.append(String.format("%02x", bytes[i]));
            }

            return hexString.toString();
        } catch (final Exception e) {
            return null;
        }
    }

}

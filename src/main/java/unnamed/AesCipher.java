/*
 * Encrypts or decrypts a whole byte array in one doFinal call using AES in CBC mode with PKCS5
 * padding; both public methods share run and differ only in the cipher mode.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with the given key and IV.
 */
public final class AesCipher {

    public static byte[] encrypt(byte[] key, byte[] data, byte[] iv) throws Exception {
        return run(Cipher.ENCRYPT_MODE, key, data, iv);
    }

    public static byte[] decrypt(byte[] key, byte[] data, byte[] iv) throws Exception {
        return run(Cipher.DECRYPT_MODE, key, data, iv);
    }

    private static byte[] run(int mode, byte[] key, byte[] data, byte[] iv) throws Exception {
        // A new Cipher is made for each call because Cipher objects hold state; the key must be
        // 16, 24 or 32 bytes and the IV 16 bytes, or init throws, and decrypting with the wrong
        // key usually fails on padding.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}

/*
 * Builds an RSA public key from a Base64 X.509 string and encrypts UTF-8 text with it in PKCS#1
 * mode. The input is split into chunks, and the ciphertext of each chunk is joined in order.
 * encryptWithPublicKey catches every exception, logs it through ErrorLogger and returns null
 * instead of throwing.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils
{

    /**
     * Decodes publickey from Base64 and parses the bytes as an X.509 encoded key for
     * algorithm alg.
     */
    public static PublicKey parsePublicKey(String alg, String publickey)
            throws NoSuchAlgorithmException, Exception
    {
        byte[] bkey = Base64Util2.base64ToBytes(publickey);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(bkey);
        KeyFactory keyFactory = KeyFactory.getInstance(alg);
        return keyFactory.generatePublic(x509EncodedKeySpec);
    }

    /**
     * 公钥加密
     */
    public static byte[] encryptWithPublicKey(String content, String publicKeyStr)
    {
        byte[] encryptByte = null;
        ByteArrayOutputStream out = null;
        try {
            PublicKey rsaPrivateKey = parsePublicKey("RSA",publicKeyStr);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rsaPrivateKey);
            byte[] data = content.getBytes("UTF-8");
            // The chunk size comes from the cipher. Each doFinal takes min(remaining, len) bytes,
            // so 300 bytes with len 100 gives three calls.
            int len = cipher.getBlockSize();
            out = new ByteArrayOutputStream();
            int i = 0;
            while (i < data.length) {
                byte[] doFinal = cipher.doFinal(data, i, ((data.length - i) < len ? (data.length - i) : len));
                out.write(doFinal);
                // i advances by the full len even after a short last chunk, which then ends the
                // loop.
                i += len;
            }
            encryptByte = out.toByteArray();
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
        }
        // Null if any step failed, because encryptByte is set only after every chunk has been
        // encrypted.
        return encryptByte;
    }

}

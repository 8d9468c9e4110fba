/*
 * Defines a chain of byte-array transforms where each node may hold another node to run before
 * itself. transform recurses down through next and then calls process on the way back up, so the
 * deepest node's process runs first and each outer node receives the inner one's output.
 */
package unnamed;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class ByteTransform {
    /**
     * Null ends the chain, in which case transform just calls process on the input.
     */
    public ByteTransform next;

    public ByteTransform() {
    }

    public ByteTransform(ByteTransform next) {
        this.next = next;
    }

    // The chained transform runs first, then this one.
    public byte[] transform(byte[] bytes) throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        if (this.next != null) {
            bytes = this.next.transform(bytes);
        }
        return process(bytes);
    }

    public abstract byte[] process(byte[] bytes) throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException;
}

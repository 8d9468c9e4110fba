/*
 * A text-in, text-out contract; implementations choose the cipher and how the code is made.
 */
package unnamed;

/** The security component: encrypts and decrypts text and gives the device's risk code. */
public interface BtService {
    String encrypt(String text);

    String decrypt(String text);

    String getBtCode();
}

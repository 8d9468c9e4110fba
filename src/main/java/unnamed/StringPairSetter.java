package unnamed;

/**
 * Handshake data whose header fields are set as name and value pairs.
 */
public interface StringPairSetter extends Handshakedata {
	/**
	 * @param name  the key of the field
	 * @param value the value of the field
	 */
	void setHeader(String name, String value);
}

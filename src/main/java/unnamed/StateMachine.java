/*
 * Declares a contract for reading, writing and storing Framedata, looking up and removing keys,
 * copying, and naming.
 */
package unnamed;

public interface StateMachine {
	void reset();

	void read(Framedata frame) throws InvalidDataException;

	void write(Framedata frame) throws InvalidDataException;

	boolean hasKey(String key);
	void add(Framedata frame);
	boolean removeKey(String key);
	String getKind();
	StateMachine copy();
	String getName();

	@Override
	String toString();
}

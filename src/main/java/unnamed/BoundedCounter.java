package unnamed;

/**
 * A numeric value that is restricted to fall within a specified range when set.
 */
public class BoundedCounter {
    public final int lowerBound;
    public final int upperBound;
    public int currentValue;

    /**
     * Constructs a bounded counter. The lower bound must not be greater than the upper bound, and
     * the lower bound must be greater or equal to zero.
     *
     * @param lowerBound Lower bound
     * @param upperBound Upper bound
     */
    public BoundedCounter(int lowerBound, int upperBound) {
        // Equal bounds are allowed. For example, (0, 0) gives a counter fixed at 0 that is already
        // at its upper bound.
        if (lowerBound < 0) {
            throw new IndexOutOfBoundsException("Lower bound cannot be negative");
        }
        if (lowerBound > upperBound) {
            throw new IndexOutOfBoundsException("Lower bound cannot be greater then upper bound");
        }
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.currentValue = lowerBound;
    }

    /**
     * Returns the current value.
     *
     * @return Current value.
     */
    public int getValue() {
        return currentValue;
    }

    /**
     * Returns <code>true</code> if the value of this counter is equal or greater to the upper
     * bound.
     *
     * @return <code>true</code> if upper bound has been reached, <code>false</code> otherwise
     */
    public boolean isAtUpperBound() {
        return currentValue >= upperBound;
    }

    /**
     * Sets the value of the counter.
     *
     * @param newValue new counter value
     * @throws IndexOutOfBoundsException if the {@code newValue} outside the bounds
     */
    public void setValue(int newValue) {
        // Both bounds are inclusive. For bounds 2..5, the values 2 and 5 are accepted, while 1 and
        // 6 throw.
        if (newValue < lowerBound) {
            throw new IndexOutOfBoundsException();
        }
        if (newValue > upperBound) {
            throw new IndexOutOfBoundsException();
        }
        this.currentValue = newValue;
    }

    /**
     * Returns the upper bound.
     *
     * @return upper bound
     */
    public int getUpperBound() {
        return upperBound;
    }


    @Override
    public String toString() {
        // For example, bounds 0..10 with value 4 render as "[0>4>10]".
        final StringBuilder buffer = new StringBuilder(16);
        buffer.append('[');
        buffer.append(Integer.toString(lowerBound));
        buffer.append('>');
        buffer.append(Integer.toString(currentValue));
        buffer.append('>');
        buffer.append(Integer.toString(upperBound));
        buffer.append(']');
        return buffer.toString();
    }

}

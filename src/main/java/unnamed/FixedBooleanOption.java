package unnamed;

/**
 * Returns a fixed boolean value specified at construction time.
 */
public class FixedBooleanOption extends BooleanOption {
    /**
     * The field is public and not final, so the returned value can be changed after construction.
     */
    public boolean value;

    /**
     * Creates an option that always returns {@code value}.
     */
    public FixedBooleanOption(boolean value) {
        this.value = value;
    }

    @Override
    public boolean getValue() {
        return value;
    }
}

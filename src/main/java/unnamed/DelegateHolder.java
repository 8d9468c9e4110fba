/*
 * Base for RxStream subclasses that wrap one RxSource in a final field.
 */
package unnamed;

public abstract class DelegateHolder extends RxStream {
    public final RxSource delegate;

    public DelegateHolder(final RxSource delegate) {
        this.delegate = delegate;
    }
}

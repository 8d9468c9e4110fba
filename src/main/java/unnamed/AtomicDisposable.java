package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An AtomicReference based Disposable container.
 */
public final class AtomicDisposable extends AtomicReference<Disposable> implements Disposable {

	private static final long serialVersionUID = -754898800686245608L;

	/**
	 * Constructs an AtomicDisposable with no initial Disposable.
	 */
	public AtomicDisposable() {
	}

	/**
	 * Constructs an AtomicDisposable with an initial Disposable.
	 *
	 * @param initialDisposable the initial disposable instance
	 */
	public AtomicDisposable(Disposable initialDisposable) {
		// lazySet is enough here because the object is not yet shared while it is being
		// constructed.
		lazySet(initialDisposable);
	}

	/**
	 * Replaces the underlying Disposable.
	 *
	 * @param other the next disposable or null
	 */
	public boolean replace(Disposable other) {
		return DisposableUtil.replace(this, other);
	}

	public boolean isDisposed() {
		// Reports the state of the held Disposable, not of this container.
		return DisposableUtil.isDisposed(get());
	}

	@Override
	public void dispose() {
		DisposableUtil.dispose(this);
	}
}

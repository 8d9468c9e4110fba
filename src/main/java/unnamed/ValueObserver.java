/*
 * Receives items through onNext, then a final onComplete.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

public interface ValueObserver<T> {

	void onNext( @NonNull T item);

	void onComplete();
}

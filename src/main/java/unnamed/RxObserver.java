package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

/**
 * Receives push-based notifications.
 *
 * @param <T>
 *            the type of item the Observer expects to observe
 */

public interface RxObserver<T> {
    /**
     * 在订阅时调用。
     *
     * @param d 代表连接
     */
    void onSubscribe(@NonNull RxDisposable d);

    /**
     * 正常事件回调
     */
    void onNext(@NonNull T t);


    /**
     * 发生错误时调用
     */
    void onError(@NonNull Throwable e);

    /**
     * 正常完成事件流时调用
     */
    void onComplete();

}

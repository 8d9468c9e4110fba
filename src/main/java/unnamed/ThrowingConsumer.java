package unnamed;

/**
 * Like Consumer, but accept may throw any Throwable, checked exceptions included.
 */
@FunctionalInterface
public interface ThrowingConsumer<T> {
    /**
     * 执行消费
     * @param t 消费的值
     * @throws Throwable 抛出异常
     */
    void accept(T t) throws Throwable;
}

package unnamed;

public class RouterAmbiguityException extends RuntimeException {
    /**
     * The message is passed unchanged to RuntimeException.
     */
    public RouterAmbiguityException(String detailMessage) {
        super(detailMessage);
    }

    public static RouterAmbiguityException ambiguousImpl(Class clz) {
        return new RouterAmbiguityException(
                "因为" + clz.getCanonicalName() + "有多个实现类,Router无法决定默认使用哪个来构造实例;你可以通过@RouterService的defaultImpl参数设置一个默认的实现类");
    }
}

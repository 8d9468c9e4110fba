/*
 * Loader that declines every model, plus a factory that always hands out one shared instance;
 * getFactory casts that shared factory to whatever result type the caller asks for.
 */
package unnamed;

public class NoOpLoader<R> implements Loader<R> {
    public static final LoaderFactory<?> NO_OP_FACTORY = new NoOpFactory();
    public static final NoOpLoader<?> NO_OP_INSTANCE = new NoOpLoader();

    public static class NoOpFactory<R> implements LoaderFactory<R> {
        @Override
        public Loader<R> build(DataSource dataSource, boolean isFirst) {
            return (Loader<R>) NoOpLoader.NO_OP_INSTANCE;
        }
    }

    @Override
    public boolean canHandle(Object model, Loader.Options options) {
        return false;
    }

    public static <R> LoaderFactory<R> getFactory() {
        return (LoaderFactory<R>) NO_OP_FACTORY;
    }
}

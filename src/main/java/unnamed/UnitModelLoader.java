/*
 * A model loader whose output data is the model itself. buildLoadData pairs an ObjectKey built
 * from the model with a UnitFetcher that hands the same object straight back, marked as a local
 * source. handles accepts every model, so it matches any model type it is registered for. The
 * loader and its factory each share one static instance across all type parameters through
 * unchecked casts. That works because neither class keeps any state that depends on the type.
 */
package unnamed;

import androidx.annotation.NonNull;

public class UnitModelLoader<Model> implements ModelLoader<Model, Model> {
    /**
     * This stateless instance is returned, cast, by getInstance for every Model type.
     */
    public static final UnitModelLoader<?> EMPTY_MODEL_LOADER = new UnitModelLoader<>();

    @SuppressWarnings("unchecked")
    public static <T> UnitModelLoader<T> getInstance() {
        return (UnitModelLoader<T>) EMPTY_MODEL_LOADER;
    }

    @Deprecated
    public UnitModelLoader() {
    }

    @Override
    public LoadData<Model> buildLoadData(@NonNull Model model, int width, int height, @NonNull DecodeOptions options) {
        return new UnitModelLoader.LoadData<>(new ObjectKey(model), new UnitModelLoader.UnitFetcher<>(model));
    }

    @Override
    public boolean handles(@NonNull Model model) {
        return true;
    }

    public static class UnitModelLoaderFactory<Model> implements ModelLoaderFactory<Model, Model> {
        public static final UnitModelLoaderFactory<?> EMPTY_FACTORY =
                new UnitModelLoaderFactory<>();

        @SuppressWarnings("unchecked")
        public static <T> UnitModelLoaderFactory<T> getInstance() {
            return (UnitModelLoaderFactory<T>) EMPTY_FACTORY;
        }

        @Deprecated
        public UnitModelLoaderFactory() {
            // Do nothing.
        }

        @NonNull
        @Override
        public ModelLoader<Model, Model> build(MultiModelLoaderFactory unused) {
            // The factory argument is ignored; every build returns the shared loader.
            return UnitModelLoader.getInstance();
        }

    }

    public static class UnitFetcher<Model> implements DataFetcher<Model> {
        public final Model model;

        public UnitFetcher(Model model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Model> callback) {
            // The model is delivered synchronously on the calling thread, so cleanup and cancel
            // have nothing to undo.
            callback.onDataReady(model);
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<Model> getDataClass() {
            // Reports the model's runtime class, e.g. a String model gives String.class; the cast
            // narrows Class<? extends Model>.
            return (Class<Model>) model.getClass();
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}

/*
 * Turns Uris under the app's packaged assets into load data. handles accepts file-scheme Uris
 * whose first path segment is android_asset. buildLoadData cuts that prefix off to get the asset
 * path and asks a fetcher factory for the fetcher, keyed by the full Uri. Two nested factories
 * build this loader and act as its fetcher factory, one giving streams and one giving file
 * descriptors.
 */
package unnamed;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.InputStream;

public class AssetUriLoader<Data> implements DataLoader<Uri, Data> {
    // Length of the "file:///android_asset/" prefix.
    public static final int ASSET_PREFIX_LENGTH = 22;

    public final AssetManager assetManager;
    public final AssetFetcherFactory<Data> factory;

    public AssetUriLoader(AssetManager assetManager, AssetFetcherFactory<Data> factory) {
        this.assetManager = assetManager;
        this.factory = factory;
    }

    @Override
    public DataLoader.LoadData<Data> buildLoadData(
            @NonNull Uri uri, int width, int height, @NonNull LoadOptions options) {
        return new DataLoader.LoadData<Data>(
                new ModelKey(uri), factory.createFetcher(assetManager, uri.toString().substring(ASSET_PREFIX_LENGTH)));
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return android.content.ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    /**
     * Chooses which kind of fetcher an asset path becomes, letting one loader class serve several
     * data types.
     */
    public interface AssetFetcherFactory<Data> {
        Fetcher<Data> createFetcher(AssetManager asset, String path);
    }

    /** Loads an {@link InputStream} from an asset. */
    public static class AssetStreamLoaderFactory
            implements DataLoaderFactory<Uri, InputStream>, AssetFetcherFactory<InputStream> {
        public final AssetManager assetManager;

        public AssetStreamLoaderFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @NonNull
        @Override
        public DataLoader<Uri, InputStream> build(LoaderRegistry multiFactory) {
            // The registry is not used; this factory also acts as the loader's fetcher factory, so
            // it produces stream fetchers.
            return new AssetUriLoader<>(assetManager, this);
        }

        @Override
        public Fetcher<InputStream> createFetcher(AssetManager asset, String path) {
            return new AssetStreamFetcher(asset, path);
        }
    }

    /** Loads {@link ParcelFileDescriptor}s from asset Uris. */
    public static class AssetFileDescriptorLoaderFactory
            implements DataLoaderFactory<Uri, ParcelFileDescriptor>, AssetFetcherFactory<ParcelFileDescriptor> {
        public final AssetManager assetManager;

        public AssetFileDescriptorLoaderFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @NonNull
        @Override
        public DataLoader<Uri, ParcelFileDescriptor> build(LoaderRegistry multiFactory) {
            // The registry is not used; this factory also acts as the loader's fetcher factory, so
            // it produces file-descriptor fetchers.
            return new AssetUriLoader<>(assetManager, this);
        }

        @Override
        public Fetcher<ParcelFileDescriptor> createFetcher(AssetManager asset, String path) {
            return new AssetFileDescriptorFetcher(asset, path);
        }
    }
}

/*
 * Loads a File model as itself: every File is accepted, and each request gets a FileDataFetcher
 * wrapping it, whatever the size and options.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.File;

public class FileModelLoader implements ModelLoader<File, File> {
    public FileModelLoader() {
    }

    @Override
    public DataFetcher<File> buildLoadData(@NonNull File model, int width, int height,
            @NonNull DecodeOptions options) {
        return new FileDataFetcher(model);
    }

    @Override
    public boolean handles(@NonNull File model, @NonNull DecodeOptions options) {
        return true;
    }
}

package unnamed;

import android.net.Uri;

/** Stand-in for the DTF face SDK's photinus recorder listener. */
public interface PhotinusListener {
    void onTakePictureError(String reason);

    void onFileReady(Uri videoUri, Uri metadataUri, String colours, String metadataFileId, String videoFileInfo);

    void lockCamera();

    void onRecordingStarted();

    void onEncoderError(String reason);

    void onException(Throwable throwable);

    void onColorChanged(int color);
}

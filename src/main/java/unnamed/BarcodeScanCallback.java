package unnamed;

import android.graphics.Bitmap;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;

/**
 * Receives a bitmap together with the barcodes found for it.
 */
public interface BarcodeScanCallback {
    /**
     * The barcode list belongs to this exact bitmap; keep the two paired when passing results on.
     */
    void onBarcodesScanned(Bitmap bitmap, List<Barcode> barcodes);
}

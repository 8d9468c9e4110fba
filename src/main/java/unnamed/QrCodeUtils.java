package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class QrCodeUtils {

    public static String createQrCodeFile(String content, int width, String filepath) {
        // Any existing file at the path is deleted first, so the new image takes its place.
        FileUtils3.deleteFile(new File(filepath));
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix oBitMatrix;
        try {
            oBitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, width, hints);
        } catch (WriterException e) {
            ErrorLogger.log(e);
            return "";
        }
        oBitMatrix = cropMatrix(oBitMatrix);
        int nWidth = oBitMatrix.getWidth();
        int nHeight = oBitMatrix.getHeight();
        int[] rawData = new int[nWidth * nHeight];
        for (int y = 0; y < nHeight; y++) {
            for (int x = 0; x < nWidth; x++) {
                if (oBitMatrix.get(x, y)) {
                    // Pixels are stored row-major: set modules become opaque black, unset ones
                    // opaque white.
                    rawData[y * nWidth + x] = 0xff000000;
                } else {
                    rawData[y * nWidth + x] = 0xffffffff;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(rawData, nWidth, nHeight, Bitmap.Config.RGB_565);
        BitmapUtils.saveBitmap(new File(filepath).getParent(), bitmap, new File(filepath).getName());
        return "file://" + filepath;
    }

    /**
     * Empty content throws IllegalArgumentException. Each call first empties qrcodeDir, so only
     * the latest image survives there.
     */
    public static String createQrCode(String content, int width) {
        if (TextUtils.isEmpty(content)) {
            throw new IllegalArgumentException("ModuleCommonUtils.createQrCode()中,ajx传的content值为空");
        }
        //先删之前创建的二维码
        clearDirectory("qrcodeDir");
        String dir = getOrCreateDir("qrcodeDir");
        String filename = "qrcode_" + UUID.randomUUID() + ".jpg";
        String filepath = dir + File.separator + filename;
        //创建
        return createQrCodeFile(content, width, filepath);
    }

    /**
     * Deletes only plain files inside the directory and leaves subdirectories; if the path is a
     * regular file, that file itself is deleted. getOrCreateDir runs first, so a missing directory
     * is created.
     */
    public static void clearDirectory(String dirName) {
        String dir = getOrCreateDir(dirName);
        File dirFile = new File(dir);
        if (dirFile.exists()) {
            if (dirFile.isDirectory()) {
                File[] files = dirFile.listFiles();
                if (null != files && files.length > 0) {
                    for (File file : files) {
                        if (null != file && file.isFile()) {
                            FileUtils3.deleteFile(file);
                        }
                    }
                }
            } else {
                FileUtils3.deleteFile(dirFile);
            }
        }
    }

    public static BitMatrix cropMatrix(BitMatrix bitMatrix) {
        // The rectangle comes as left, top, width, height; the bits inside it are copied into a
        // new matrix starting at 0,0, so the blank border is dropped.
        int[] rect = bitMatrix.getEnclosingRectangle();
        int resWidth = rect[2] + 1;
        int resHeight = rect[3] + 1;
        BitMatrix res = new BitMatrix(resWidth, resHeight);
        res.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (bitMatrix.get(rect[0] + i, rect[1] + j)) {
                    res.set(i, j);
                }
            }
        }
        return res;
    }

    /**
     * 创建二维码
     */
    public static String createCachedQrCode(String content, int width, boolean needRemainCacheFile) {
        // With needRemainCacheFile true, older cached images stay and the new one is added beside
        // them.
        if (!needRemainCacheFile) {
            //先删之前的缓存
            clearDirectory("qrcode_cache");
        }
        String oCacheDir = getOrCreateDir("qrcode_cache");
        String oCacheFile = "qrcode_" + UUID.randomUUID() + ".jpg";
        String oCacheFilePath = oCacheDir + File.separator + oCacheFile;
        return createQrCodeFile(content, width, oCacheFilePath);
    }

    public static String getOrCreateDir(String dirName) {
        String rootDir = AppStorage.getRootDir();
        String dir = rootDir + File.separator + dirName;
        File dirFile = new File(dir);
        // Creates the directory only when nothing exists at the path, and returns the absolute
        // path in both cases.
        if (!dirFile.exists() && !dirFile.isDirectory()) {
            FileUtils3.createDirectory(dirFile);
        }
        return dirFile.getAbsolutePath();
    }
}

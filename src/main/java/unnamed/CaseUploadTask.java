/*
 * Uploads one collected case in the background and then logs how it went. run checks the first
 * ToygerPairFaceInfo for a usable frame. Without one it goes straight to collectCase with no file.
 * Otherwise it hands the face infos to a k together with a CaseUploadCallback, which calls
 * collectCase back. collectCase uploads the file and the extras' metaInfo string when an OSS
 * config resolves, records a faceCaseCollect event, then decrements the controller's badCaseCount
 * and asks it to schedule cleanup.
 */
package unnamed;

import com.dtf.face.config.OSSConfig;
import com.dtf.face.log.RecordService;
import com.dtf.toyger.base.face.ToygerPairFaceInfo;

import faceverify.a_2;
import faceverify.h;
import faceverify.k;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CaseUploadTask implements Runnable {

    public final FaceVerifyController controller;
    public final List pairFaceInfos;
    public final Map extras;

    public CaseUploadTask(FaceVerifyController controller, List pairFaceInfos, Map extras) {
        this.controller = controller;
        this.pairFaceInfos = pairFaceInfos;
        this.extras = extras;
    }

    @Override
    public void run() {
        // Only the first pair's first face info is checked. A null or empty face list, or a
        // missing or empty frame buffer, skips the upload but still goes through collectCase, so
        // the counter is still released. The controller queues only non-empty lists, which get(0)
        // needs.
        if (((ToygerPairFaceInfo) this.pairFaceInfos.get(0)).faceInfos == null ||
                ((ToygerPairFaceInfo) this.pairFaceInfos.get(0)).faceInfos.size() <= 0 ||
                ((ToygerPairFaceInfo) this.pairFaceInfos.get(0)).faceInfos.get(0).frame.data == null ||
                ((ToygerPairFaceInfo) this.pairFaceInfos.get(0)).faceInfos.get(0).frame.data.length <= 0) {
            this.collectCase(null, 0);
        } else {
            // The second argument is a_2.a("") followed by the current time in milliseconds. The
            // callback is the only way the result gets back to collectCase.
            k uploader = new k(
                    h.a(((ToygerPairFaceInfo) this.pairFaceInfos.get(0)).faceInfos),
                    a_2.a("").append(System.currentTimeMillis()).toString(),
                    new CaseUploadCallback(this)
            );
            // Width and height come from the same first frame that the check above accepted.
            int videoWidth = ((ToygerPairFaceInfo) this.pairFaceInfos.get(0)).faceInfos.get(0).frame.width;
            int videoHeight = ((ToygerPairFaceInfo) this.pairFaceInfos.get(0)).faceInfos.get(0).frame.height;
            uploader.d = 0;
            uploader.e = videoWidth;
            uploader.f = videoHeight;
            uploader.j = SdkConstants.S;
            uploader.b();
        }
    }

    /**
     * Called directly from run or through CaseUploadCallback. filePath is null when there is no
     * file to send, and rotation only affects the uploaded object name.
     */
    public void collectCase(final String filePath, int rotation) {
        // Logged as bucketName only when no OSS config resolves.
        String bucketName = "NULL";
        String videoFileName = null;
        String metaInfoFileName = null;

        OssUploader.UploadResult videoResult = null;
        OssUploader.UploadResult metaInfoResult = null;

        OSSConfig ossConfig = FaceVerifyManager.getInstance().resolveOssConfig();
        if (null != ossConfig) {
            if (filePath != null) {
                String filePrefix = ossConfig.FileNamePrefix;
                // For rotation 270 the middle name part is "faceCollect_270", so the object name
                // records the frame orientation.
                videoFileName = FileUtil.buildFileName(filePrefix, "faceCollect_" + rotation, "");
                videoResult = OssUploader.upload(
                        ossConfig.OssEndPoint,
                        ossConfig.AccessKeyId,
                        ossConfig.AccessKeySecret,
                        ossConfig.SecurityToken,
                        ossConfig.BucketName,
                        videoFileName,
                        IOUtil.readBytes(new File(filePath))
                );
            }
            String metaFilePrefix = ossConfig.FileNamePrefix;
            // The meta file name is built even without metaInfo, but the event below reports it
            // only when an upload result exists.
            metaInfoFileName = FileUtil.buildFileName(metaFilePrefix, "faceCollect", "json");
            // The metaInfo entry is cast to String before its bytes are uploaded, so a non-String
            // value throws ClassCastException.
            if (this.extras.get("metaInfo") != null) {
                metaInfoResult = OssUploader.upload(
                        ossConfig.OssEndPoint,
                        ossConfig.AccessKeyId,
                        ossConfig.AccessKeySecret,
                        ossConfig.SecurityToken,
                        ossConfig.BucketName,
                        metaInfoFileName,
                        ((String) this.extras.get("metaInfo")).getBytes()
                );
            }
        }

        // Each field falls back to "Null" when its step did not run. This separates a skipped
        // upload from one whose success is false.
        RecordService.getInstance().recordEvent(
                2, "faceCaseCollect",
                "bucketName", null != ossConfig ? ossConfig.BucketName : bucketName,
                "videoFileName", videoFileName == null ? "Null" : videoFileName,
                "isVideoSuccess", videoResult == null ? "Null" : String.valueOf(videoResult.success),
                "metaInfoFileName", metaInfoResult == null ? "Null" : metaInfoFileName,
                "isMetaInfoSuccess", metaInfoResult == null ? "Null" : String.valueOf(metaInfoResult.success)
        );
        // The decrement must come before scheduleRelease, because the cleanup runs only when the
        // count is back at zero.
        this.controller.badCaseCount.decrementAndGet();
        this.controller.scheduleRelease();
        RecordService.getInstance().flush(false);
    }
}

/*
 * Runs one face-verification session as a singleton, between a CameraProvider, a ToygerFaceService
 * and an Android Handler that receives the controller's events as Message codes. initialize resets
 * the session, starts the service, reads the client config and fills toygerConfig. The first
 * unpaused preview frame then configures the camera and hands that map to faceService.config.
 * Later frames become TGFrame and TGDepthFrame input to processImage, while the service's
 * callbacks update sessionData and state and send messages. Side paths record photinus video,
 * buffer frames and save chameleon images. release tears down, and scheduleRelease deletes cached
 * video once no case upload is pending.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.dtf.face.config.AndroidClientConfig;
import com.dtf.face.config.DeviceSetting;
import com.dtf.face.config.OSSConfig;
import com.dtf.face.config.Upload;
import com.dtf.face.log.RecordService;
import com.dtf.face.network.APICallback;
import com.dtf.face.network.model.FaceInfo;
import com.dtf.face.utils.ClientConfigUtil;
import com.dtf.face.verify.IVerifyResultCallBack;
import com.dtf.toyger.base.ToygerAttr;
import com.dtf.toyger.base.ToygerBiometricInfo;
import com.dtf.toyger.base.algorithm.TGDepthFrame;
import com.dtf.toyger.base.algorithm.TGFrame;
import com.dtf.toyger.base.algorithm.ToygerCameraConfig;
import com.dtf.toyger.base.face.ToygerFaceAttr;
import com.dtf.toyger.base.face.ToygerFaceCallback;
import com.dtf.toyger.base.face.ToygerFaceInfo;
import com.dtf.toyger.base.face.ToygerFaceService;
import com.dtf.toyger.base.face.ToygerFaceState;
import com.dtf.toyger.base.face.ToygerPairFaceInfo;

import faceverify.a_2;
import faceverify.b;
import faceverify.c;
import faceverify.d;
import faceverify.f;
import faceverify.g;
import faceverify.h;
import faceverify.i;
import faceverify.k;
import faceverify.l;
import faceverify.s;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FaceVerifyController implements ToygerFaceCallback, CameraCallback {
    /**
     * Created eagerly. sendErrorCode and parts of onPreviewFrame reach the controller through
     * getInstance rather than this.
     */
    public static FaceVerifyController instance = new FaceVerifyController();
    /**
     * onPreviewFrame feeds the service only in FACE_CAPTURING, FACE_CAPTURING_DARK or PHOTINUS.
     * RET marks that a result was already sent, so sendErrorCode reports only once.
     */
    public VerifyState state = VerifyState.INIT;
    /**
     * Passed into every TGFrame. Each a(int, Map) callback recomputes it from state (0 while
     * FACE_CAPTURING, else 1), and code -1 forces it to 1.
     */
    public int phaseCode = 0;
    /**
     * Saved on entering PHOTINUS so that handleFaceState can return to it when photinus is
     * abandoned.
     */
    public VerifyState previousState = VerifyState.INIT;
    public PhotinusRecorder photinusRecorder;
    /**
     * Set when startPhotinusRecording succeeds. onFileReady subtracts it to log the elapsed
     * recording time. resetSession sets it back to null.
     */
    public Long photinusStartTime;
    /**
     * Camera view rotation taken when recording starts; resetSession sets it back to 0.
     */
    public int photinusRotation;
    public CameraProvider cameraProvider;
    public IVerifyResultCallBack resultCallback;

    public ToygerFaceService faceService;
    public Handler eventHandler;
    /**
     * Null until the first frame of a session arrives, which is what triggers message 923. Also
     * supplies preview size and rotation to the face info history.
     */
    public PreviewFrame latestPreviewFrame;
    /**
     * Filled from pendingFrames only by flushPendingFrames. Once it holds frames, onPreviewFrame
     * stops buffering, and finishFaceCapture may pass it to a k.
     */
    public CopyOnWriteArrayList<PreviewFrame> recentFrames;
    /**
     * Rolling buffer of the latest preview frames while frame collection runs, trimmed from the
     * front near maxPendingFrames.
     */
    public CopyOnWriteArrayList<PreviewFrame> pendingFrames;

    /**
     * Last angle sent to the native side by setAlgorithmAngle. Also given to the photinus recorder
     * and copied into the face info history.
     */
    public int algorithmAngle = 0;
    public d sessionData = new d();
    public h faceInfoHistory;
    /**
     * Frames arriving while another is being processed are dropped, not queued. resetSession
     * replaces it with a fresh false instance.
     */
    public AtomicBoolean frameInProgress = new AtomicBoolean(false);
    /**
     * Set for a custom UI in initialize. While true, frames only update latestPreviewFrame.
     * updateToygerConfig clears it.
     */
    public boolean frameProcessingPaused = false;
    /**
     * Makes configureCamera run only on the first unpaused frame of a session.
     */
    public boolean cameraConfigured = false;
    /**
     * Filled in initialize and configureCamera and sent to faceService.config once.
     * updateToygerConfig merges more entries into it.
     */
    public Map<String, Object> toygerConfig = new HashMap<>();
    public boolean frameCollection = false;
    /**
     * Cap for both frame lists, replaced in initialize by FaceVerifyManager.getCaptureFrames.
     */
    public int maxPendingFrames = 30;
    /**
     * Frames still to buffer before a flush while countdownActive is true. handleStateMessage sets
     * it to 5, and 1 or setFrameCollection reset it to 0.
     */
    public int frameCountdown = 5;
    public boolean countdownActive = false;
    /**
     * Created only when photinus uses the light-sensor path. Its readings go into frame meta and
     * native state 111.
     */
    public LightSensorHelper lightSensorHelper;
    /**
     * Exists only when auto-next is on. release calls d() on it and drops it.
     */
    public l chameleonCapture;
    /**
     * Set only by release. scheduleRelease deletes cached video only while this is true.
     */
    public boolean videoReleased = false;
    /**
     * Count of queued CaseUploadTask runs not yet finished. It is raised before each task is
     * queued and lowered in collectCase.
     */
    public AtomicInteger badCaseCount = new AtomicInteger(0);
    /**
     * Colours received by code -44 in the current round. Code -45 clears it, and code -48 logs it.
     */
    public List<String> usedPhotinusColours = new ArrayList<>();
    /**
     * resetSession sets it to true, then initialize takes Upload.photinusVideo when an Upload
     * object exists.
     */
    public boolean photinusEnabled = false;
    public boolean smoothTransition = true;
    public int photinusType = 0;
    /**
     * True while photinus runs for the current face. processPhotinusFrame is called only when this
     * is set and state is PHOTINUS.
     */
    public boolean awaitingPhotinus = false;
    /**
     * Makes the first photinus frame start the recorder. It is set back to true when photinus is
     * cancelled or the session resets.
     */
    public boolean firstPhotinusFrame = true;
    /**
     * Latest colour string from code -44. It is written into frame meta on the light-sensor path.
     */
    public String currentColour = "";
    /**
     * Makes message code 24 be handled at most once per session. release clears it.
     */
    public boolean qualityErrorReported = false;
    /**
     * staticMessage of the latest face state. Value 6 enables frame meta on the light-sensor path
     * and entry into PHOTINUS.
     */
    public int staticMessageCode = 0;

    public static FaceVerifyController getInstance() {
        return instance;
    }

    public static boolean setPhotinusStarted(FaceVerifyController controller, boolean started) {
        controller.awaitingPhotinus = started;
        return started;
    }

    /**
     * PhotinusEventListener.onColorChanged passes a colour here, so the resulting 912 message
     * carries a colour value like the one sent for code -44.
     */
    public static void sendAlgorithmAngle(FaceVerifyController controller, int value) {
        controller.sendAlgorithmAngleMessage(value);
    }

    /**
     * Read from the app assets on every call. The text goes into toygerConfig under "pubkey".
     */
    public String getPublicKey() {
        return FileUtil.readAssetText(FaceVerifyManager.getInstance().getAppContext(), "bid-log-key-public.key");
    }

    /**
     * This and the next two getters return null until a face info has arrived and created
     * faceInfoHistory.
     */
    public List<g> getFaceInfoSnapshot() {
        return faceInfoHistory != null ? faceInfoHistory.f() : null;
    }

    public List<g> getFaceInfos() {
        return faceInfoHistory != null ? faceInfoHistory.c() : null;
    }

    public List<g> getFaceInfoHistory() {
        return faceInfoHistory != null ? faceInfoHistory.h : null;
    }

    /**
     * Returns null with no history, and "" when the history has no info, no extras or no
     * verifyMetaInfo key. Otherwise it returns that extra cast to String.
     */
    public String getVerifyMetaInfo() {
        if (faceInfoHistory == null) {
            return null;
        }
        ToygerBiometricInfo info = faceInfoHistory.a;
        if (info != null) {
            Map extras = info.extras;
            if (extras != null && extras.containsKey("verifyMetaInfo")) {
                return (String) extras.get("verifyMetaInfo");
            }
        }
        return "";
    }

    public l getChameleonCapture() {
        return chameleonCapture;
    }

    public boolean isFrameCollection() {
        return frameCollection;
    }

    public boolean isPhotinusEnabled() {
        return photinusEnabled;
    }

    public IVerifyResultCallBack getResultCallback() {
        return resultCallback;
    }

    public void setResultCallback(IVerifyResultCallBack callback) {
        resultCallback = callback;
    }

    public d getSessionData() {
        return sessionData;
    }

    /**
     * Starts from the provider's view rotation, mirrored unless isFrontCamera holds. The first
     * DeviceSetting, if any, then decides: automatic keeps the provider value, and manual uses its
     * fixed algorithm angle. With no provider and no setting the result is 0.
     */
    public final int getCameraRotation() {
        int rotation = 0;
        if(cameraProvider != null) {
            rotation = cameraProvider.getCameraViewRotation();
            if(!isFrontCamera()) {
                // The modulo keeps 0 at 0 instead of 360. 90 becomes 270 and 270 becomes 90.
                rotation = (360 - rotation) % 360;
            }
        }
        AndroidClientConfig clientConfig = FaceVerifyManager.getInstance().getClientConfig();

        if(clientConfig != null && clientConfig.getDeviceSettings() != null && clientConfig.getDeviceSettings().length > 0) {
            DeviceSetting deviceSetting = clientConfig.getDeviceSettings()[0];
            // The manual branch uses the configured angle even when no camera provider is bound.
            if(deviceSetting.isAlgorithmAuto()) {
                if(cameraProvider != null) {
                    rotation = cameraProvider.getCameraViewRotation();
                    if(!isFrontCamera()) {
                        rotation = (360 - rotation) % 360;
                    }
                }

            } else {
                rotation = deviceSetting.getAlgorithmAngle();
            }
        }

        return rotation;
    }

    /**
     * Front only when the first device setting pins camera ID 0 with automatic selection off. A
     * missing config, array or setting counts as not front.
     */
    public final boolean isFrontCamera() {
        AndroidClientConfig clientConfig = FaceVerifyManager.getInstance().getClientConfig();
        if(clientConfig == null) {
            return false;
        }
        DeviceSetting[] deviceSettings = clientConfig.getDeviceSettings();
        if(deviceSettings != null && deviceSettings.length > 0) {
            DeviceSetting deviceSetting = deviceSettings[0];
            return deviceSetting != null && !deviceSetting.isCameraAuto() && deviceSetting.getCameraID() == 0;
        }
        return false;
    }

    /**
     * Must run before frames arrive. It returns false if service init fails, if the photinus
     * recorder cannot be built, or if there is no client config. Only full success moves state to
     * FACE_CAPTURING.
     */
    public boolean initialize(Context context, Handler handler, CameraProvider provider) {
        if(context != null) {
            // From here on the application context is used instead of the one passed in.
            context = context.getApplicationContext();
        }

        // resetSession sets photinusEnabled and smoothTransition to true. Only an Upload object
        // below can turn them off, so without one photinus stays enabled.
        resetSession();
        eventHandler = handler;
        cameraProvider = provider;
        videoReleased = false;
        faceService = new ToygerFaceService();
        // A fresh ToygerFaceService is created on every call, with this controller as its
        // callback.
        if(!faceService.init(context, false, this)) {
            return false;
        } else {
            AndroidClientConfig clientConfig = FaceVerifyManager.getInstance().getClientConfig();
            if(clientConfig != null) {
                Upload upload = clientConfig.getUpload();
                if(null != upload) {
                    photinusEnabled = upload.photinusVideo;
                    photinusType = upload.photinusType;
                    smoothTransition = upload.enableSmoothTransition;
                    FaceVerifyManager.getInstance().setAutoNext(upload.chameleonFrameEnable);
                }

                // A custom UI keeps frames paused until updateToygerConfig delivers its config.
                if(FaceVerifyManager.getInstance().isCustomUi()) {
                    frameProcessingPaused = true;
                }
            }

            // ClientConfigUtil.o0oo00oo() chooses the light-sensor helper or the recorder. If the
            // recorder constructor throws, sendErrorCode runs and initialization stops.
            if(photinusEnabled) {
                if(ClientConfigUtil.o0oo00oo()) {
                    lightSensorHelper = new LightSensorHelper(context);
                } else {
                    try {
                        photinusRecorder = new PhotinusRecorder();
                    } catch (Throwable pe) {
                        sendErrorCode("", null);
                        return false;
                    }
                }
            }

            // chameleonCapture exists only in auto-next mode, which the Upload block may just have
            // set from chameleonFrameEnable.
            if (FaceVerifyManager.getInstance().isAutoNext()) {
                chameleonCapture = new l();
            }

            // A missing client config is rejected only here, after the service and photinus setup
            // above have already run.
            if(clientConfig == null) {
                RecordService.getInstance().recordEvent(4, "ClientConfigError", "status", "ClientCfg null");
                return false;
            } else {
                // The bypass flag decides frame collection here and enableVideoCapture below.
                // setFrameCollection empties both frame lists when it turns collection on.
                setFrameCollection(FaceVerifyManager.getInstance().isBypassed());
                maxPendingFrames = FaceVerifyManager.getInstance().getCaptureFrames();
                // Each model file is added only when both the file and its bytes exist; absent
                // ones are just left out of the map.
                File faceHigh = FaceErrorReporter.getFaceHighModelFile(FaceVerifyManager.getInstance().getAppContext());
                if(faceHigh != null) {
                    byte[] faceHighData = FileUtil.readFileBytes(faceHigh.getAbsolutePath());
                    if(faceHighData != null) {
                        toygerConfig.put("toyger.face.high.dat", faceHighData);
                    }
                }

                File faceData = FaceErrorReporter.getFaceModelFile(FaceVerifyManager.getInstance().getAppContext());
                if(faceData != null) {
                    byte[] dataBytes = FileUtil.readFileBytes(faceData.getAbsolutePath());
                    if(dataBytes != null) {
                        toygerConfig.put("toyger.face.dat", dataBytes);
                    }
                }

                File qualityData = FaceErrorReporter.getQualityModelFile(FaceVerifyManager.getInstance().getAppContext());
                if(qualityData != null) {
                    byte[] dataBytes = FileUtil.readFileBytes(qualityData.getAbsolutePath());
                    if(dataBytes != null) {
                        toygerConfig.put("toyger.quality.dat", dataBytes);
                    }
                }

                toygerConfig.put("porting", "JRCloud");
                toygerConfig.put("pubkey", getPublicKey());
                toygerConfig.put("meta_serializer", Integer.toString(1));
                toygerConfig.put("photinus", photinusEnabled);
                toygerConfig.put("enableVideoCapture", FaceVerifyManager.getInstance().isBypassed());
                if(clientConfig != null) {
                    toygerConfig.put("LocalMatchingCommand", clientConfig.getVerifyMode());
                    toygerConfig.put("algorithm", clientConfig.getAlgorithm() != null ? clientConfig.getAlgorithm() : "");
                    // Falls back to an empty string, so the "algorithm" and "upload" keys are
                    // always present.
                    toygerConfig.put("upload", clientConfig.getUpload() != null ? clientConfig.getUpload() : "");
                }

                state = VerifyState.FACE_CAPTURING;
                return true;
            }
        }
    }

    @Override
    public void onStart() {
        // Stores the Camera in chameleonCapture.a. onPreviewFrame later uses it to read and
        // restore white balance and zoom.
        Camera camera = cameraProvider.getCamera();
        if (camera != null && chameleonCapture != null) {
            chameleonCapture.a = camera;
        }
    }

    /**
     * Per-frame pipeline: notify on the first frame, configure once, feed photinus, buffer frames
     * for collection, record the frame, build TGFrame and TGDepthFrame for processImage, then
     * handle a pending chameleon capture.
     */
    @Override
    public void onPreviewFrame(PreviewFrame preview) {
        // Message 923 goes out only for the first frame after a reset or release, since
        // latestPreviewFrame is set right after.
        if(latestPreviewFrame == null) {
            Message message = Message.obtain();
            message.what = 923;
            sendMessageSafely(message);
        }

        latestPreviewFrame = preview;
        // Paused frames are still stored, so the face info callback can read preview size and
        // rotation from them.
        if(frameProcessingPaused) {
            return;
        }

        // Configuration waits for the first unpaused frame, so a custom UI's entries from
        // updateToygerConfig are included in faceService.config.
        if(!cameraConfigured) {
            configureCamera();
            cameraConfigured = true;
        }

        // This runs before the state check below, so a PHOTINUS frame goes both to the recorder
        // and to the service.
        if(VerifyState.PHOTINUS == state && awaitingPhotinus) {
            processPhotinusFrame(preview);
        }

        VerifyState currentState = state;
        if(currentState == VerifyState.FACE_CAPTURING || currentState == VerifyState.FACE_CAPTURING_DARK || currentState == VerifyState.PHOTINUS) {
            // getAndSet(true) returns true when a frame is already in progress, and this frame is
            // then skipped. The flag clears only after processImage returns.
            if(frameInProgress.getAndSet(true))
                return;

            // One angle is used for the frame's rotation, the recorder and both TG frames.
            int angle = getCameraRotation();
            preview.setRotation(angle);
            // Buffering runs only while collection is on, ClientConfigUtil.ooooo0o() is false and
            // recentFrames is still empty. Once a flush fills recentFrames, buffering stops.
            if (getInstance().isFrameCollection() && !ClientConfigUtil.ooooo0o() && (recentFrames == null || recentFrames.size() <= 0)) {
                // Starting at 5, frames one to five bring the count down to 0 and are still
                // buffered. The sixth makes it -1 and triggers a flush, and so does every later
                // frame until recentFrames is filled.
                if (countdownActive && --frameCountdown < 0) {
                    flushPendingFrames();
                } else {
                    if(pendingFrames == null) {
                        pendingFrames = new CopyOnWriteArrayList<>();
                    }
                    // Removing one before adding lets the list reach at most maxPendingFrames + 1
                    // entries; with a cap of 30 it holds 31.
                    if(pendingFrames.size() > maxPendingFrames) {
                        pendingFrames.remove(0);
                    }
                    pendingFrames.add(preview);
                }
            }

            try {
                // Failures are swallowed so that recording can never stop the frame from reaching
                // the service; a null colour buffer also lands here.
                FaceDataRecorder.getInstance().recordFrame(preview.getColorData().array(), preview.getColorWidth(), preview.getColorHeight(), angle);
            } catch (Exception e) {}

            ArrayList<TGFrame> tgFrames = null;
            ByteBuffer colorData = preview.getColorData();
            // Without colour data tgFrames stays null, and processImage gets only the depth frame,
            // if there is one.
            if(colorData != null) {
                tgFrames = new ArrayList<>();
                TGFrame tgFrame = new TGFrame(colorData, preview.getColorWidth(), preview.getColorHeight(), angle, preview.getColorFrameMode(), phaseCode);
                // Meta is attached only on the light-sensor path with staticMessageCode 6. The
                // colour fields need a non-empty currentColour, and the sensor fields need sensor
                // data.
                if(lightSensorHelper != null && staticMessageCode == 6) {
                    JSONObject meta = new JSONObject();
                    if (!StringUtil.isEmpty(currentColour)) {
                        meta.put("color", currentColour);
                        meta.put("status", "normal");
                    }
                    if(lightSensorHelper.hasSensorData()) {
                        meta.put("light-sensor", lightSensorHelper.getLightValue());
                        meta.put("accuracy", lightSensorHelper.getAccuracy());
                    }

                    tgFrame.meta = meta.toJSONString();
                }

                tgFrames.add(tgFrame);
            }

            TGDepthFrame tgDepthFrame = null;
            ByteBuffer depthData = preview.getDepthData();
            if(depthData != null) {
                tgDepthFrame = new TGDepthFrame(depthData, preview.getDepthWidth(), preview.getDepthHeight(), angle);
            }

            if(faceService != null) {
                faceService.processImage(tgFrames, tgDepthFrame);
            }

            // Cleared before the chameleon step below, so that step's encoding and camera calls
            // run outside the guard.
            frameInProgress.set(false);
            if (chameleonCapture != null) {
                // When chameleonCapture.h is true, this frame is saved as a JPEG and camera
                // settings are restored. h is reset only when an OSS config exists.
                if (chameleonCapture.h) {
                    HashMap<String, String> params = new HashMap<>();
                    if (chameleonCapture.a != null) {
                        // White balance and zoom are passed only when onStart bound a camera.
                        params.put("whiteBalance", chameleonCapture.l_2);
                        params.put("zoom", chameleonCapture.n);
                    }

                    boolean captured = true;
                    OSSConfig ossConfig = FaceVerifyManager.getInstance().getDtOssConfig();
                    // Without a DT OSS config nothing is saved and h stays true, so the next
                    // processed frame tries again.
                    if (ossConfig != null) {
                        String fileName = FileUtil.buildFileName(ossConfig.chameleonFileNamePrefix, "chameleon", "jpeg");

                        // The bucket-qualified name goes into q and the bare name into r before
                        // the image bytes, or null, go into p.
                        chameleonCapture.q.add(a_2.a("").append(ossConfig.BucketName).append("/").append(fileName).toString());
                        chameleonCapture.r.add(fileName);
                        chameleonCapture.a(params, "");

                        try {
                            Bitmap bitmap = BitmapUtil.fromPreviewFrame(preview);
                            if (bitmap != null) {
                                int desiredWidth = 480;
                                AndroidClientConfig clientConfig = FaceVerifyManager.getInstance().getClientConfig();
                                if (clientConfig != null) {
                                    Upload upload = clientConfig.getUpload();
                                    if (upload != null) {
                                        desiredWidth = upload.desiredWidth;
                                    }
                                }

                                // Downscales only when wider than desiredWidth, and a desiredWidth
                                // of 0 or less turns this off. With 480, a 720-wide bitmap goes
                                // through f.a and a 400-wide one does not.
                                if (bitmap.getWidth() > desiredWidth && desiredWidth > 0) {
                                    bitmap = f.a(bitmap, desiredWidth);
                                }

                                int quality;
                                float ratio = chameleonCapture.j;
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // A ratio in (0, 1] is a fraction: 0.85 gives quality 85. A ratio
                                // of 0 or less gives 70. Above 1 the ratio is the quality itself:
                                // 90.0 gives 90.
                                if (ratio <= 1.0F && ratio > 0.0F) {
                                    quality = (int)(100.0F * ratio);
                                } else if (ratio <= 0.0F) {
                                    quality = 70;
                                } else {
                                    quality = (int)ratio;
                                }
                                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);

                                try {
                                    stream.flush();
                                    stream.close();
                                } catch (IOException ioException) {
                                    RecordService.getInstance().recordException(ioException);
                                }

                                byte[] jpegData = stream.toByteArray();
                                // The bitmap is recycled once its JPEG bytes are taken.
                                bitmap.recycle();
                                chameleonCapture.p.add(jpegData);
                            } else {
                                RecordService.getInstance().recordEvent(4, "Chameleon", "errMsg", "bitmap is null");
                                chameleonCapture.p.add(null);
                            }
                        } catch (Throwable throwable) {
                            RecordService.getInstance().recordException(throwable);
                        }

                        chameleonCapture.h = false;
                        Camera cachedCamera = chameleonCapture.a;
                        if (cachedCamera != null) {
                            Camera.Parameters camParams = chameleonCapture.a(cachedCamera);
                            if (camParams != null) {
                                // The saved white balance is reapplied unless it is the literal
                                // "whiteBalanceFormer". A saved zoom of -1 likewise leaves zoom
                                // unchanged.
                                if (!"whiteBalanceFormer".equals(chameleonCapture.f)) {
                                    camParams.setWhiteBalance(chameleonCapture.f);
                                }

                                int zoom = chameleonCapture.e;
                                if (zoom != -1) {
                                    camParams.setZoom(zoom);
                                }

                                // A rejected parameter set is logged instead of thrown, so the
                                // frame handling finishes normally.
                                try {
                                    chameleonCapture.a.setParameters(camParams);
                                } catch (Throwable paramsError) {
                                    RecordService.getInstance().recordEvent(4, "cameraError", "errMsg",
                                            RecordService.getStackTraceString(paramsError));
                                }
                            }
                        }
                    } else {
                        captured = false;
                        RecordService.getInstance().recordEvent(4, "Chameleon", "errMsg", "ossConfig is null");
                    }

                    // After a capture, photinus with a recorder continues through a new c(this)
                    // posted to the handler. Without a recorder, face capture finishes right away.
                    if (captured) {
                        if(photinusEnabled && photinusRecorder != null) {
                            postToHandler(new c(this));
                        } else {
                            finishFaceCapture();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean a(int code, byte[] firstData, byte[] secondData, boolean flag) {
        sessionData.j = firstData;
        sessionData.k = secondData;
        SgomInfoManager.updateSgomInfo(-129750822, null);
        sendMessageCode(913);
        if (photinusEnabled && photinusRecorder != null) {
            boolean photinusAlive = false;
            if (chameleonCapture != null && chameleonCapture.a(4)) {
                photinusAlive = true;
            }

            if (!photinusAlive) {
                postToHandler(new c(this));
            }
        } else {
            boolean photinusAlive = false;
            if (chameleonCapture != null && chameleonCapture.a(4)) {
                photinusAlive = true;
            }

            if (!photinusAlive) {
                finishFaceCapture();
            }
        }

        return true;
    }

    @Override
    public boolean a(s faceState, ToygerAttr attr, Map map) {
        // Casts to the concrete Toyger types and lets handleFaceState do the work.
        return handleFaceState((ToygerFaceState) faceState, (ToygerFaceAttr) attr);
    }

    @Override
    public boolean a(Bitmap bitmap, ToygerFaceAttr toygerFaceAttr) {
        // Keeps the latest bitmap. release recycles it.
        sessionData.b = bitmap;
        return true;
    }

    @Override
    public void a(List<ToygerFaceInfo> faceInfos, APICallback<String> callback) {
        if(!ClientConfigUtil.ooooo0o()) {
            callback.onSuccess(null);
        } else {
            if(faceInfos != null && faceInfos.size() > 0) {
                if(faceInfoHistory == null) {
                    faceInfoHistory = new h();
                }

                h history = faceInfoHistory;
                ToygerFaceInfo faceInfo = faceInfos.get(0);
                PreviewFrame previewFrame = latestPreviewFrame;
                int angle = algorithmAngle;
                i infoCallback = new i() {};
                // Preview size and rotation are copied only while one of them is still -1. After
                // they are filled in, later calls leave them unchanged.
                if((history.c == -1 || history.d == -1 || history.e == -1) && previewFrame != null) {
                    history.c = previewFrame.getPreviewWidth();
                    history.d = previewFrame.getPreviewHeight();
                    history.e = previewFrame.getPreviewRotation();
                }

                // Angle, face info and the empty i callback are replaced on every call, before g()
                // runs.
                history.b = angle;
                history.a = faceInfo;
                history.l = infoCallback;
                faceInfoHistory.g();
            } else {
                callback.onSuccess(null);
            }
        }
    }

    @Override
    public void a(int type, List<ToygerPairFaceInfo> pairFaceInfos, Map<String, String> extras) {
        // Only type 100 with at least one pair queues an upload. The count is raised before
        // queuing, so scheduleRelease keeps the cached video until the task finishes.
        if (type == 100 && pairFaceInfos != null && pairFaceInfos.size() > 0) {
            badCaseCount.addAndGet(1);
            ThreadUtil.runAsync(new CaseUploadTask(this, pairFaceInfos, extras));
        }
    }

    @Override
    public void a() {
        // Sends the same 913 as the byte-array callback, without touching sessionData.
        sendMessageCode(913);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onError(int errType, Throwable throwable) {
        String faultInfo = "";
        switch(errType) {
            case 100:
                break;
            case 101:
                if (throwable != null) {
                    RecordService.getInstance().recordException(throwable);
                }
            case 102:
            default:
        }

        sendErrorMessage(faultInfo);
    }

    @Override
    public void onLocationChanged(double latitude, double longitude) {
        Message message = Message.obtain();
        message.what = 901;
        message.arg1 = (int)latitude;
        message.arg2 = (int)longitude;
        sendMessageSafely(message);
    }

    @Override
    public boolean a(int code, Map<String, Object> params) {
        // phaseCode is recomputed from state before the code is handled, and -1 then overrides it.
        phaseCode = state == VerifyState.FACE_CAPTURING ? 0 : 1;
        String message = "";
        if (code != -7) {
            if (code != 1001) {
                switch(code) {
                    case -48:
                        // For -48, 924 is sent on PhotinusLiveness. Light info then goes to native
                        // state 111: through the helper on the handler's thread when all three
                        // objects exist, otherwise as an empty string right away.
                        String msg = (String)params.get("message");
                        if ("PhotinusLiveness".equals(msg)) {
                            sendMessageCode(924);
                        }

                        Handler handler = eventHandler;
                        if (lightSensorHelper != null && cameraProvider != null && handler != null) {
                            // The list's toString brackets are stripped, so [a, b] is logged as
                            // "a, b".
                            String usedColors = Arrays.toString(usedPhotinusColours.toArray());
                            if (!TextUtils.isEmpty(usedColors)) {
                                usedColors = usedColors.replace("[", "");
                                usedColors = usedColors.replace("]", "");
                            }

                            RecordService.getInstance().recordEvent(2, "nativePhotinus", "usedPhotinus", usedColors);
                            handler.post(new Runnable() {
                                public void run() {
                                    // On error an empty string is sent instead of data, so native
                                    // state 111 still gets an answer while a service exists.
                                    lightSensorHelper.collectLightInfo(cameraProvider.getCamera(), new APICallback<String>() {
                                        @Override
                                        public void onSuccess(String data) {
                                            if (faceService != null) {
                                                try {
                                                    faceService.updateNativeState(111, data);
                                                } catch (Exception ignored) {}
                                            }
                                        }

                                        @Override
                                        public void onError(String code, String logId, String message) {
                                            if (faceService != null) {
                                                try {
                                                    faceService.updateNativeState(111, "");
                                                } catch (Exception ignored) {}
                                            }
                                        }
                                    });
                                }
                            });
                        } else if (faceService != null) {
                            try {
                                faceService.updateNativeState(111, "");
                            } catch (Exception ignored) {}
                        }
                        break;
                    case -47:
                        msg = (String)params.get("message");
                        if ("PhotinusLiveness".equals(msg)) {
                            sendMessageCode(917);
                        }
                        break;
                    case -46:
                        msg = (String)params.get("message");
                        if ("PhotinusLiveness".equals(msg)) {
                            sendMessageCode(924);
                        }
                        break;
                    case -45:
                        // -45 clears the colours used so far before sending 911.
                        if (usedPhotinusColours != null) {
                            usedPhotinusColours.clear();
                        }

                        msg = (String)params.get("message");
                        if ("PhotinusLiveness".equals(msg)) {
                            sendMessageCode(911);
                        }
                        break;
                    case -44:
                        // The message is stored and parsed with Color.parseColor, which throws
                        // IllegalArgumentException on a string it cannot parse. The parsed int
                        // goes out as 912.
                        currentColour = (String)params.get("message");
                        usedPhotinusColours.add(currentColour);

                        int color = Color.parseColor(currentColour);
                        Message colorMessage = Message.obtain();
                        colorMessage.what = 912;
                        colorMessage.arg1 = color;
                        sendMessageSafely(colorMessage);
                        break;
                    case -43:
                        // -43 and -42 call handleStateMessage with 1, which resets collection, and
                        // 11, which starts the countdown.
                        handleStateMessage(1);
                        break;
                    case -42:
                        handleStateMessage(11);
                        break;
                    default:
                        switch(code) {
                            case -4:
                                // errSubCode is used only when it is a String. Otherwise message
                                // stays empty and nothing is sent.
                                if(params != null && params.get("errSubCode") != null && params.get("errSubCode") instanceof String) {
                                    message = (String)params.get("errSubCode");
                                }

                                if (TextUtils.isEmpty(message)) {
                                    message = "";
                                }
                                break;
                            case -3:
                                message = "";
                            case -2:
                                break;
                            case -1:
                                phaseCode = 1;
                        }
                }
            } else {
                // The signature is stored before finishFaceCapture, so it is already in
                // sessionData when capture completes.
                Object collectInfoSig = params.get("collectInfoSig");
                if (collectInfoSig != null) {
                    sessionData.l = collectInfoSig.toString();
                }

                finishFaceCapture();
            }
        }

        if(!TextUtils.isEmpty(message)) {
            sendErrorMessage(message);
        }

        return true;
    }

    @Override
    public PointF a(PointF point) {
        PointF imagePosition = new PointF(point.x, point.y);
        if (cameraProvider != null) {
            int colorWidth = cameraProvider.getColorWidth();
            int colorHeight = cameraProvider.getColorHeight();
            int depthWidth = cameraProvider.getDepthWidth();
            int depthHeight = cameraProvider.getDepthHeight();
            PointF srcPosition = new PointF();
            srcPosition.x = point.x * (float)colorWidth;
            srcPosition.y = point.y * (float)colorHeight;
            PointF depthPosition = cameraProvider.colorToDepth(srcPosition);
            imagePosition.x = depthPosition.x / (float)depthWidth;
            imagePosition.y = depthPosition.y / (float)depthHeight;
        }

        return imagePosition;
    }

    @Override
    public void a(Map<String, Object> result) {
        if(result != null) {
            Object elementContent = result.get("elementContent");
            if(null != elementContent) {
                sessionData.h = (byte[])elementContent;
            }

            Object elementContentMd5 = result.get("elementContentMd5");
            if(null != elementContentMd5) {
                sessionData.d = (String)elementContentMd5;
            }

            Object elementContentBitmap = result.get("elementContentBitmap");
            if(null != elementContentBitmap) {
                sessionData.c = (byte[])elementContentBitmap;
            }

            Object elementContentAttr = result.get("elementContentAttr");
            if(null != elementContentAttr) {
                sessionData.e = (ToygerFaceAttr)elementContentAttr;
            }

            Object elementFaceAttr = result.get("elementFaceAttr");
            if (elementFaceAttr != null) {
                sessionData.f = (FaceInfo)elementFaceAttr;
            }

            Object collectInfoSig = result.get("collectInfoSig");
            if (collectInfoSig != null) {
                sessionData.l = (String) collectInfoSig;
            }

            Object previewTrace = result.get("previewTrace");
            if (previewTrace != null) {
                FaceVerifyManager.getInstance().setPreviewTrace(previewTrace.toString());
            }
        }
    }

    /**
     * Synchronized on this. Enabling creates or empties both lists and stops the countdown.
     * Disabling only clears the flag and leaves buffered frames in place.
     */
    public synchronized void setFrameCollection(boolean enabled) {
        frameCollection = enabled;
        if(enabled) {
            if(pendingFrames == null) {
                pendingFrames = new CopyOnWriteArrayList<>();
            } else {
                clearList(pendingFrames);
            }
            if(recentFrames == null) {
                recentFrames = new CopyOnWriteArrayList<>();
            } else {
                clearList(recentFrames);
            }
            frameCountdown = 0;
            countdownActive = false;
            clearList(recentFrames);
        }
    }

    /**
     * Takes the mirror flag from Upload.isMirror when set, else from the provider, and writes the
     * provider's answer back into Upload. Intrinsics, extrinsics and ROI are copied when present,
     * then the whole toygerConfig goes to faceService.config. Without a provider, "is_mirror" is
     * not set.
     */
    public final void configureCamera() {
        ToygerCameraConfig cameraConfig = new ToygerCameraConfig();
        AndroidClientConfig clientConfig = FaceVerifyManager.getInstance().getClientConfig();

        Upload upload;
        Boolean mirror = null;
        if(clientConfig != null) {
            upload = clientConfig.getUpload();
            if(null != upload && upload.isMirror != null) {
                mirror = upload.isMirror;
            }
        } else {
            upload = null;
            mirror = null;
        }

        if(cameraProvider != null) {
            if(mirror == null) {
                mirror = cameraProvider.isMirror();
                if(upload != null) {
                    upload.isMirror = mirror;
                }
            }

            toygerConfig.put("is_mirror", Boolean.toString(mirror));
            CameraParams cameraParams = cameraProvider.getCameraParams();
            if(cameraParams != null) {
                cameraConfig.colorIntrin = cameraParams.colorIntrin;
                cameraConfig.depthIntrin = cameraParams.depthIntrin;
                cameraConfig.color2depthExtrin = cameraParams.color2depthExtrin;
                cameraConfig.isAligned = cameraParams.isAligned;
            }

            cameraConfig.roiRect = cameraProvider.getROI();
        }

        toygerConfig.put("camera_config", cameraConfig);
        if(faceService != null) {
            // A failed config is logged and sends an empty error message. On success, a wish
            // config turns native flags 103 and 104 off, and otherwise flag 105 is turned off.
            if(!faceService.config(toygerConfig)) {
                RecordService.getInstance().recordEvent(4, "faceServiceConfig", "status", "false");
                sendErrorMessage("");
            } else {
                if (FaceVerifyManager.getInstance().getWishConfig() != null) {
                    setPhotinusCaptureFlag(false);
                    setNativeFlag104(false);
                } else {
                    setSmoothTransitionFlag(false);
                }
            }
        }
    }

    /**
     * Like the other setters below, this does nothing without a service and swallows exceptions
     * from updateNativeState.
     */
    public void setPhotinusCaptureFlag(boolean enabled) {
        if(faceService != null) {
            try {
                faceService.updateNativeState(103, String.valueOf(enabled));
            } catch (Exception ignored) {}
        }
    }

    public void setNativeFlag104(boolean enabled) {
        if(faceService != null) {
            try {
                faceService.updateNativeState(104, String.valueOf(enabled));
            } catch (Exception ignored) {}
        }
    }

    public void updateNativeText(String text) {
        if(faceService != null) {
            try {
                faceService.updateNativeState(102, text);
            } catch (Exception ignored) {}
        }
    }

    public void resetFaceService() {
        if(faceService != null) {
            try {
                faceService.reset();
            } catch (Exception ignored) {}
        }

    }

    public void setSmoothTransitionFlag(boolean enabled) {
        if(faceService != null) {
            try {
                faceService.updateNativeState(105, String.valueOf(enabled));
            } catch (Exception ignored) {}
        }
    }

    /**
     * Unlike the setters, exceptions from updateNativeState reach the caller here.
     */
    public void sendNativeSignal109() {
        if(faceService != null) {
            faceService.updateNativeState(109, "");
        }
    }

    /**
     * Merges into toygerConfig and resumes frame processing; a null map leaves frames paused.
     * configureCamera runs once per session, so entries merged after it ran are not sent to
     * faceService.config.
     */
    public void updateToygerConfig(Map<String, Object> config) {
        if(config != null) {
            RecordService.getInstance().recordEvent(2, "toygerConfigUpdate", "msg", JSON.toJSONString(config));
            toygerConfig.putAll(config);
            frameProcessingPaused = false;
        }

    }

    public void enableNativeFlag() {
        setNativeFlag104(true);
    }

    public void clearPendingFrames() {
        clearList(pendingFrames);
    }

    /**
     * Unlike clearList, this clears each list unconditionally, and it also accepts null.
     */
    public void clearFrameLists() {
        if(recentFrames != null) {
            recentFrames.clear();
        }

        if(pendingFrames != null) {
            pendingFrames.clear();
        }

    }

    /**
     * handleStateMessage(902) posts the flush first, and the runnable below goes to the same
     * handler, so recentFrames is filled before the background job reads it. state becomes
     * FACE_COMPLETED at once. Without a handler, only the state changes.
     */
    public void finishFaceCapture() {
        if(eventHandler != null) {
            handleStateMessage(902);
            postToHandler(new Runnable() {
                public void run() {
                    ThreadUtil.runAsync(new Runnable() {
                        public void run() {
                            if(eventHandler != null) {
                                // Sends 902 at once unless frames are being collected and no face
                                // info history exists. In that case recentFrames goes to a k with
                                // a b callback.
                                if (!getInstance().isFrameCollection() || faceInfoHistory != null) {
                                    sendMessageCode(902);
                                    return;
                                }

                                try {
                                    (new k(recentFrames, "toyger_verify_video", new b(FaceVerifyController.this))).b();
                                } catch (Throwable t) {
                                    // A failure while building or starting k falls back to sending
                                    // 902 directly.
                                    sendMessageCode(902);
                                    return;
                                }
                            }

                        }
                    });
                }
            });
        }

        state = VerifyState.FACE_COMPLETED;
    }

    /**
     * Returns the previous state, so a caller can tell what it replaced.
     */
    public VerifyState exchangeState(VerifyState newState) {
        VerifyState oldState = state;
        state = newState;
        return oldState;
    }

    public VerifyState getState() {
        return state;
    }

    /**
     * Logs, and flushes at once when file logging is off, even if a result was already sent. Only
     * the first call after leaving RET switches to RET and calls sendResAndExit.
     */
    public void sendErrorCode(String errorCode, String errorMessage) {
        RecordService.getInstance().recordEvent(2, "sendErrorCode", "errCode", errorCode);
        if (!RecordService.NEED_FILE_LOG) {
            RecordService.getInstance().flush(true);
        }
        VerifyState retState = VerifyState.RET;
        if (retState == getInstance().getState()) {
            return;
        }
        getInstance().exchangeState(retState);
        IVerifyResultCallBack callback = getInstance().getResultCallback();
        if (callback != null) {
            callback.sendResAndExit(errorCode, errorMessage);
        }
    }

    /**
     * Tears the session down: releases the service, empties the frame lists, drops the handler,
     * recycles the face bitmap and clears sessionData fields. It then releases chameleon, sensor
     * and recorder objects and installs a fresh d. Setting videoReleased lets the final
     * scheduleRelease delete cached video.
     */
    public void release() {
        if(faceService != null) {
            try {
                faceService.release();
            } catch (Exception ignored) {}
        }

        clearList(pendingFrames);
        clearList(recentFrames);
        // From here on nothing reaches the UI, because every send helper checks eventHandler.
        removeHandlerCallbacks();
        cameraProvider = null;
        faceService = null;
        qualityErrorReported = false;
        videoReleased = true;
        d currentSession = sessionData;
        Bitmap faceBitmap = currentSession.b;
        if (faceBitmap != null && !faceBitmap.isRecycled()) {
            currentSession.b.recycle();
            currentSession.b = null;
        }

        currentSession.a();
        currentSession.j = null;
        currentSession.k = null;
        currentSession.e = null;
        currentSession.h = null;
        currentSession.p = null;
        currentSession.o = null;
        currentSession.c = null;
        currentSession.g = null;

        if (chameleonCapture != null) {
            chameleonCapture.d();
            chameleonCapture = null;
        }

        // Errors from either release are logged, not thrown, so the rest of the teardown still
        // runs.
        try {
            if (lightSensorHelper != null) {
                lightSensorHelper.release();
            }

            if (photinusRecorder != null) {
                photinusRecorder.release();
                photinusRecorder = null;
            }
        } catch (Throwable throwable) {
            RecordService.getInstance().recordException(throwable);
        }

        // getSessionData returns this new object from here on.
        sessionData = new d();
        if (faceInfoHistory != null) {
            faceInfoHistory.h();
            faceInfoHistory = null;
        }

        latestPreviewFrame = null;
        scheduleRelease();
    }

    /**
     * Called from release and from each finished CaseUploadTask, after its decrement, so whichever
     * of them comes last sees both conditions met.
     */
    public void scheduleRelease() {
        ThreadUtil.runSerially(new Runnable() {
            public void run() {
                // Clean up only once released and no case upload is still running
                if(videoReleased && badCaseCount.get() == 0) {
                    VideoCleaner.cleanup(VideoCleaner.cacheDir);
                } else {
                    RecordService.getInstance().recordEvent(2, "videoReleaseWait", "hasRelease", String.valueOf(videoReleased), "badCaseCount", String.valueOf(badCaseCount.get()));
                }

            }
        });
    }

    /**
     * Message code 24 is handled only once: the quality error is reported, an empty error message
     * is sent, and nothing else happens for that state. Otherwise the current action is recorded,
     * photinus may start or stop, and a 904 goes out with both codes.
     */
    public boolean handleFaceState(ToygerFaceState toygerFaceState, ToygerFaceAttr toygerFaceAttr) {
        int messageCode = toygerFaceState.messageCode;
        staticMessageCode = toygerFaceState.staticMessage;

        if(!qualityErrorReported && messageCode == 24) {
            qualityErrorReported = true;
            FaceErrorReporter.handleQualityError(FaceVerifyManager.getInstance().getAppContext());
            RecordService.getInstance().recordEvent(4, "faceServiceConfig", "msg", "QUALITY_ERROR");
            sendErrorMessage("");
            return true;
        } else {
            toygerFaceAttr.setCurrentAction(f.a(staticMessageCode));
            FaceDataRecorder.getInstance().updateFaceAttr(toygerFaceAttr);
            FaceDataRecorder.getInstance().recordFaceAttr(toygerFaceAttr);
            if(photinusRecorder != null) {
                // Code 6 with a face enters PHOTINUS and saves the prior state. While photinus is
                // active, any non-zero code (including 6 without a face) sends 917, restores that
                // state and cancels the recorder. Code 0 leaves it running.
                if(staticMessageCode == 6 && toygerFaceAttr.hasFace) {
                    if(!awaitingPhotinus) {
                        previousState = state;
                        state = VerifyState.PHOTINUS;
                        awaitingPhotinus = true;

                    }
                } else if(awaitingPhotinus && staticMessageCode != 0) {
                    Message message = Message.obtain();
                    message.what = 917;
                    sendMessageSafely(message);
                    awaitingPhotinus = false;
                    state = previousState;
                    firstPhotinusFrame = true;
                    photinusRecorder.cancel();
                }
            }

            if(eventHandler != null) {
                Message message = Message.obtain();
                message.what = 904;
                message.arg1 = messageCode;
                message.arg2 = staticMessageCode;
                // sessionData takes this state and attributes before its bundle is read, so the
                // message carries the current values.
                sessionData.a(toygerFaceState, toygerFaceAttr);
                Bundle bundle = sessionData.a;
                if(bundle != null) {
                    message.setData(bundle);
                }

                sendMessageSafely(message);
            }

            return true;
        }
    }

    /**
     * algorithmAngle changes only when a service exists.
     */
    public void setAlgorithmAngle(int angle) {
        if(faceService != null) {
            try {
                algorithmAngle = angle;
                faceService.updateNativeState(107, String.valueOf(angle));
            } catch (Exception ignored) {}
        }
    }

    public void setNativeLevel106(int level) {
        if(faceService != null) {
            try {
                faceService.updateNativeState(106, String.valueOf(level));
            } catch (Exception ignored) {}
        }
    }

    public void sendNativeCommand108() {
        if(faceService != null) {
            faceService.updateNativeState(108, "");
        }
    }

    /**
     * Sends 911, then prepares the recorder with the frame size, rotation, type and settings. Only
     * a successful prepare stores rotation and start time, installs the listener and starts
     * recording. cameraProvider must be set by then.
     */
    public final boolean startPhotinusRecording(int width, int height) {
        if(photinusRecorder == null) {
            return false;
        } else {
            sendMessageCode(911);
            boolean prepared = photinusRecorder.prepare(
                    FaceVerifyManager.getInstance().getAppContext(),
                    width,
                    height,
                    getInstance().getCameraRotation(),
                    photinusType,
                    5,
                    2,
                    smoothTransition,
                    algorithmAngle
            );
            if(!prepared) {
                return false;
            } else {
                photinusRotation = cameraProvider.getCameraViewRotation();
                photinusStartTime = System.currentTimeMillis();
                photinusRecorder.setListener(new PhotinusEventListener(this));
                photinusRecorder.start();
                RecordService.getInstance().recordEvent(2, "photinusStart", "usePhotinus", String.valueOf(photinusEnabled));
                return true;
            }
        }
    }

    public boolean isPhotinusReady() {
        return photinusRecorder != null ? photinusRecorder.isReady() : false;
    }

    /**
     * Passes the previous path from sessionData.n and stores a non-empty result back. Returns ""
     * without a recorder, and needs cameraProvider when one exists.
     */
    public String getPhotinusFilePath() {
        String filePath = "";
        if(photinusRecorder != null) {
            filePath = photinusRecorder.getVideoFilePath(sessionData.n, cameraProvider.getColorWidth(), cameraProvider.getColorHeight(), getCameraRotation());
            if(!TextUtils.isEmpty(filePath)) {
                sessionData.n = filePath;
            }
        }

        return filePath;
    }

    /**
     * Takes the same lock as the send helpers, so no send can be halfway through while the handler
     * is dropped.
     */
    public final synchronized void removeHandlerCallbacks() {
        if(eventHandler != null) {
            eventHandler.removeCallbacks(null);
            eventHandler.removeMessages(0);
            eventHandler = null;
        }
    }

    /**
     * Runs at the start of initialize. It returns photinusEnabled and smoothTransition to true,
     * releases the recorder and replaces the frame guard. frameCollection, chameleonCapture and
     * lightSensorHelper are left untouched.
     */
    public final void resetSession() {
        sessionData.a();
        state = VerifyState.INIT;
        frameInProgress = new AtomicBoolean(false);
        cameraConfigured = false;
        photinusEnabled = true;
        smoothTransition = true;
        awaitingPhotinus = false;
        firstPhotinusFrame = true;

        try {
            if(photinusRecorder != null) {
                photinusRecorder.release();
                photinusRecorder = null;
            }
        } catch (Throwable throwable) {
            RecordService.getInstance().recordException(throwable);
        }

        photinusRotation = 0;
        photinusStartTime = null;
        algorithmAngle = 0;
        clearList(pendingFrames);
        clearList(recentFrames);
    }

    /**
     * Accepts null and skips lists that are already empty.
     */
    public final void clearList(List<PreviewFrame> list) {
        if(list != null && list.size() > 0) {
            list.clear();
        }

    }

    /**
     * Acts only with a handler, frame collection on and recentFrames present. 11, 14 and 15 start
     * the countdown at 5, 902 posts a flush, and 1 resets the countdown, empties recentFrames and
     * clears FaceDataFrameInfo.info_cache_bak. Other values do nothing.
     */
    public final void handleStateMessage(int message) {
        if(eventHandler != null && frameCollection) {
            CopyOnWriteArrayList<PreviewFrame> frames = recentFrames;
            if(frames != null) {
                if(message != 11 && message != 14 && message != 15) {
                    if(message == 902) {
                        flushPendingFrames();
                    } else if(message == 1) {
                        frameCountdown = 0;
                        countdownActive = false;
                        clearList(frames);
                        FaceDataFrameInfo.info_cache_bak = "";
                    }
                } else {
                    frameCountdown = 5;
                    countdownActive = true;
                }

            }
        }
    }

    /**
     * Sends an empty message with only what set, and drops it once the handler is gone.
     */
    public final synchronized void sendMessageCode(int messageCode) {
        if(eventHandler != null) {
            eventHandler.sendEmptyMessage(messageCode);
        }
    }

    /**
     * 903 carries the error text in obj. Most callers in this class pass an empty string.
     */
    public final void sendErrorMessage(String error) {
        Message message = Message.obtain();
        message.what = 903;
        message.obj = error;
        sendMessageSafely(message);
    }

    public final void sendAlgorithmAngleMessage(int angle) {
        Message message = Message.obtain();
        message.what = 912;
        message.arg1 = angle;
        sendMessageSafely(message);
    }

    public final synchronized void sendMessageSafely(Message message) {
        if(eventHandler != null) {
            eventHandler.sendMessage(message);
        }

    }

    public final synchronized void postToHandler(Runnable runnable) {
        if(eventHandler != null) {
            eventHandler.post(runnable);
        }

    }

    /**
     * On the handler thread, appends all pendingFrames to recentFrames and then drops the oldest
     * until at most maxPendingFrames remain. 25 existing plus 10 pending with a cap of 30 loses
     * the 5 oldest. pendingFrames itself is not cleared. Without a handler nothing happens.
     */
    public void flushPendingFrames() {
        postToHandler(new Runnable() {
            public void run() {
                if(recentFrames == null) {
                    recentFrames = new CopyOnWriteArrayList<>();
                }

                recentFrames.addAll(pendingFrames);

                while(recentFrames.size() > maxPendingFrames) {
                    recentFrames.remove(0);
                }

            }
        });
    }

    public final void processPhotinusFrame(PreviewFrame frame) {
        if(photinusRecorder == null) {
            return;
        }

        // The first frame starts recording at its own size. The flag clears even if starting
        // fails, so this round makes no second attempt.
        if(firstPhotinusFrame) {
            startPhotinusRecording(frame.getColorWidth(), frame.getColorHeight());
            firstPhotinusFrame = false;
        }

        // Copy the frame bytes; buffers without an accessible array are read out instead
        byte[] frameData = null;
        ByteBuffer colorBuffer = frame.getColorData();

        try {
            // array() throws ReadOnlyBufferException for read-only buffers and
            // UnsupportedOperationException without a backing array. Those cases read the
            // remaining bytes instead, which advances the buffer's position. The array path copies
            // the whole backing array whatever the position.
            byte[] array = colorBuffer.array();
            frameData = new byte[array.length];
            System.arraycopy(array, 0, frameData, 0, array.length);
        } catch (ReadOnlyBufferException readOnlyException) {
            if (frameData == null) {
                frameData = new byte[colorBuffer.remaining()];
                colorBuffer.get(frameData);
            }
        } catch (UnsupportedOperationException exception) {
            if (frameData == null) {
                frameData = new byte[colorBuffer.remaining()];
                colorBuffer.get(frameData);
            }
        } catch (Throwable throwable) {
            if (frameData == null) {
                colorBuffer.get(new byte[colorBuffer.remaining()]);
            }
            throw throwable;
        }

        photinusRecorder.addFrame(new PhotinusFrame(frameData));
    }

    /**
     * Relays recorder events for one controller. It logs errors, forwards colours and the camera
     * lock, and on file ready stores paths in sessionData and sends the collected info to
     * faceService.updateCollectInfoSig.
     */
    public static final class PhotinusEventListener implements PhotinusListener {

        @Override
        public void onTakePictureError(String reason) {
            RecordService.getInstance().recordEvent(4, "photinusTakePicture", "reason", reason);
        }

        @Override
        public void onFileReady(Uri videoUri, Uri metadataUri, String colours, String metadataFileId, String videoFileInfo) {
            // startPhotinusRecording sets photinusStartTime before installing this listener, so it
            // is set by the time this runs.
            RecordService.getInstance().recordEvent(2, "photinusFileReady", "elapsedTime", Long.toString(System.currentTimeMillis() - this.owner.photinusStartTime));
            if (videoUri != null) {
                this.owner.sessionData.n = videoUri.getPath();
            }

            if (metadataUri != null) {
                this.owner.sessionData.m = metadataUri.getPath();
            }

            // Clearing awaitingPhotinus stops onPreviewFrame from feeding the recorder.
            FaceVerifyController.setPhotinusStarted(this.owner, false);
            // The history is absent when no face info came in (the flag branch skips it).
            JSONObject result = this.owner.faceInfoHistory != null ? this.owner.faceInfoHistory.a() : new JSONObject();
            result.put("photinus_colours", colours);
            result.put("photinusMetadataFileId", metadataFileId);
            if (videoUri != null && !TextUtils.isEmpty(videoUri.getPath())) {
                // The video id is a hash of the file's bytes, added only when the URI has a
                // non-empty path.
                result.put("photinusVideoFileId", FileUtil.computeHash(FileUtil.readFileBytes(videoUri.getPath())));
            }

            result.put("photinusVideoFileId_info", videoFileInfo);
            if (owner.faceService != null) {
                owner.faceService.updateCollectInfoSig(result.toString());
            }

        }

        @Override
        public void lockCamera() {
            if (owner.cameraProvider != null) {
                owner.cameraProvider.lockCameraWhiteBalanceAndExposure();
            }

        }

        @Override
        public void onRecordingStarted() {
            if (owner.faceService != null) {
                // Tells the native side, through state 99, that recording has begun.
                owner.faceService.updateNativeState(99, "");
            }

        }

        @Override
        public void onEncoderError(String reason) {
            RecordService.getInstance().recordEvent(4, "photinusEncoderError", "reason", reason);
        }

        @Override
        public void onException(Throwable throwable) {
            RecordService.getInstance().recordException(throwable);
        }

        @Override
        public void onColorChanged(int color) {
            FaceVerifyController.sendAlgorithmAngle(this.owner, color);
        }

        public FaceVerifyController owner;

        public PhotinusEventListener(FaceVerifyController controller) {
            this.owner = controller;
        }

    }
}

/*
 * Mutable data holder for one face verification request, carrying image bytes, identifiers such as
 * token, session and app id, a face rectangle, protocol content, OCR info, a retry count and an
 * Android Context. Most setters store the value and return this, so calls can be chained;
 * setFaceRect and setExtras return void and end a chain. Getters hand back the stored references
 * unchanged, so arrays and lists are shared with whoever set them rather than copied. Because
 * every field is also public, code can read or write them directly without going through the
 * accessors.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.dtf.face.config.ProtocolContent;
import com.dtf.face.network.model.OCRInfo;

import java.util.List;

public class FaceRequest {

    /**
     * Image bytes as set by the caller; neither this class nor its accessors copy or validate the
     * array.
     */
    public byte[] image;
    public List<String> warnings;
    public String token;
    public List<Pair<String, String>> extras;
    public String userName;
    public String pin;
    public String headline;
    public List<String> labels;
    public List<String> options;
    public String livenessType;
    public String sessionId;
    public Rect faceRect;
    public ProtocolContent protocol;
    /**
     * Plain float with no range check here; an unset request reads 0.0f.
     */
    public float ratio;
    public String secret;
    public String checksum;
    public Context context;
    /**
     * The only field with an explicit initial value; all others start as null, 0 or 0.0f until
     * set, so a fresh request reports zero retries.
     */
    public int retryCount = 0;
    public String appId;
    public byte[] bestImage;
    /**
     * Stored exactly as passed to setAlpha; no clamping to any range happens in this class.
     */
    public float alpha;
    public byte[] extraImage;
    public OCRInfo ocrInfo;
    public String deviceInfo;
    public String bizType;

    /**
     * Returns the same instance so further setters can be chained in one expression.
     */
    public FaceRequest setBizType(String bizType) {
        this.bizType = bizType;
        return this;
    }

    public FaceRequest setOcrInfo(OCRInfo ocrInfo) {
        this.ocrInfo = ocrInfo;
        return this;
    }

    public FaceRequest setFlag(boolean flag){
        return this;
    }

    public FaceRequest setPreviewRect(RectF rect){
        return this;
    }

    public FaceRequest setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public FaceRequest setExtraImage(byte[] extraImage) {
        this.extraImage = extraImage;
        return this;
    }

    public FaceRequest setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public FaceRequest setExtraData(byte[] data){
        return this;
    }

    public FaceRequest setExtraText(String extraText){
        return this;
    }

    public ProtocolContent getProtocol() {
        return protocol;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public OCRInfo getOcrInfo() {
        return ocrInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public float getAlpha() {
        return alpha;
    }

    public String getBizType() {
        return bizType;
    }

    public float getRatio() {
        return ratio;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getSecret() {
        return secret;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getPin() {
        return pin;
    }

    public String getHeadline() {
        return headline;
    }

    public byte[] getExtraImage() {
        return extraImage;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the live array, so writes into it by a caller also change this request's image.
     */
    public byte[] getImage() {
        return image;
    }

    public List<String> getWarnings() {
        return warnings;
    }

    public List<String> getOptions() {
        return options;
    }

    public byte[] getBestImage() {
        return bestImage;
    }

    public String getLivenessType() {
        return livenessType;
    }

    /**
     * Returns the stored list itself, which is null until setExtras is called.
     */
    public List<Pair<String, String>> getExtras() {
        return extras;
    }

    public Rect getFaceRect() {
        return faceRect;
    }

    public List<String> getLabels() {
        return labels;
    }

    /**
     * Keeps the given Context reference for as long as this request lives; nothing here converts
     * it to the application context.
     */
    public FaceRequest setContext(Context context) {
        this.context = context;
        return this;
    }

    public FaceRequest setBestImage(byte[] bestImage) {
        this.bestImage = bestImage;
        return this;
    }

    public FaceRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public FaceRequest setRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public FaceRequest setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public FaceRequest setChecksum(String checksum) {
        this.checksum = checksum;
        return this;
    }

    public FaceRequest setProtocol(ProtocolContent protocol) {
        this.protocol = protocol;
        return this;
    }

    /**
     * Unlike most setters this returns void, so it cannot sit in the middle of a setter chain.
     */
    public void setFaceRect(Rect faceRect) {
        this.faceRect = faceRect;
    }

    public FaceRequest setLabels(List<String> labels) {
        this.labels = labels;
        return this;
    }

    public FaceRequest setHeadline(String headline) {
        this.headline = headline;
        return this;
    }

    /**
     * Accepts any int, including negative values; nothing in this class increments it, so callers
     * own the counting.
     */
    public FaceRequest setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public FaceRequest setPin(String pin) {
        this.pin = pin;
        return this;
    }

    public FaceRequest setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    /**
     * Also returns void; the list reference is kept as is, so later changes to it by the caller
     * show through getExtras.
     */
    public void setExtras(List<Pair<String, String>> extras) {
        this.extras = extras;
    }

    public FaceRequest setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public FaceRequest setOptions(List<String> options) {
        this.options = options;
        return this;
    }

    public FaceRequest setWarnings(List<String> warnings) {
        this.warnings = warnings;
        return this;
    }

    public FaceRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public FaceRequest setImage(byte[] image) {
        this.image = image;
        return this;
    }

    public FaceRequest setLivenessType(String livenessType) {
        this.livenessType = livenessType;
        return this;
    }
}

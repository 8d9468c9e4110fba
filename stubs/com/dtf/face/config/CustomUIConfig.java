package com.dtf.face.config;

/** Stand-in for the DTF face SDK's custom UI config (face, guide and doc parts parsed from the app's UI JSON). */
public class CustomUIConfig {
    public FaceConfig faceConfig = new FaceConfig();
    public GuideConfig guideConfig = new GuideConfig();
    public AndroidDocConfig docConfig;
    public String errMsg;
    public boolean valid = true;

    public FaceConfig getFaceConfig() { return faceConfig; }
    public void setFaceConfig(FaceConfig c) { faceConfig = c; }
    public GuideConfig getGuideConfig() { return guideConfig; }
    public void setGuideConfig(GuideConfig c) { guideConfig = c; }
    public AndroidDocConfig getDocConfig() { return docConfig; }
    public void setDocConfig(AndroidDocConfig c) { docConfig = c; }
    public String getErrMsg() { return errMsg; }
    public void setErrMsg(String m) { errMsg = m; }
    public boolean isValid() { return valid; }
    public void setValid(boolean v) { valid = v; }
}

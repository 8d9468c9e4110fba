package com.dtf.face.ui.overlay;

/** Stand-in for the DTF face SDK's alert dialog view: keeps the colours and shadow it is given. */
public class CommAlertOverlay {
    public int titleColor, msgColor, confirmColor, cancelColor;
    public float shadowAlpha;

    public void setTitleColor(int c) { titleColor = c; }
    public void setMsgColor(int c) { msgColor = c; }
    public void setConfirmColor(int c) { confirmColor = c; }
    public void setCancelColor(int c) { cancelColor = c; }
    public void setBackgroundShadowAlpha(float a) { shadowAlpha = a; }
}

package com.dtf.toyger.base.face;

/** Stand-in for the DTF face SDK's engine face attributes: whether a face is seen and the action shown. */
public class ToygerFaceAttr extends com.dtf.toyger.base.ToygerAttr {
    public boolean hasFace;
    public String currentAction;

    public void setCurrentAction(String action) {
        currentAction = action;
    }
}

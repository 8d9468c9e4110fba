package com.dtf.toyger.base.face;

import com.dtf.toyger.base.algorithm.TGFrame;

/** Stand-in for the DTF face SDK's engine face info: the frame it was seen in. */
public class ToygerFaceInfo extends com.dtf.toyger.base.ToygerBiometricInfo {
    public TGFrame frame;
}

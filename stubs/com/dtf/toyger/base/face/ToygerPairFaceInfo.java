package com.dtf.toyger.base.face;

import java.util.List;

/** Stand-in for the DTF face SDK's engine pair of face infos (a bad case). */
public class ToygerPairFaceInfo {
    public List<ToygerFaceInfo> faceInfos;
}

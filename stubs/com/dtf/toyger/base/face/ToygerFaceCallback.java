package com.dtf.toyger.base.face;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.dtf.face.network.APICallback;
import com.dtf.toyger.base.ToygerAttr;

import java.util.List;
import java.util.Map;

import faceverify.s;

/** Stand-in for the DTF face SDK's engine callback (obfuscated method names as the app's controller implements them). */
public interface ToygerFaceCallback {
    boolean a(int code, byte[] blob, byte[] meta, boolean flag);

    boolean a(s state, ToygerAttr attr, Map extra);

    boolean a(Bitmap bitmap, ToygerFaceAttr attr);

    void a(List<ToygerFaceInfo> faceInfos, APICallback<String> callback);

    void a(int type, List<ToygerPairFaceInfo> pairFaceInfos, Map<String, String> extras);

    void a();

    boolean a(int code, Map<String, Object> params);

    PointF a(PointF point);

    void a(Map<String, Object> result);
}

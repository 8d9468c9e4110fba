package com.dtf.face.verify;

/** Stand-in for the DTF face SDK's OCR result callback type (no member is called). */
public interface IOcrResultCallback {
}

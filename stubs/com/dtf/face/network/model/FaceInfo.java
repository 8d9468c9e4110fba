package com.dtf.face.network.model;

/** Stand-in for the DTF face SDK's face attributes sent to the server: a plain bean. */
public class FaceInfo {
}

package com.dtf.face.config;

/** Stand-in for the DTF face SDK's the scene environment (server time) in the verify protocol: a plain bean. */
public class SceneEnv {
    public String sysTime;
}

package com.dtf.face.config;

/** Stand-in for the DTF face SDK's an action the flow runs in the verify protocol: a plain bean. */
public class SDKAction {
    public String actionName;
}

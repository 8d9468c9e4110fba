package com.megvii.lv5.sdk.bean;

/**
 * Stand-in for the Megvii liveness SDK's local file info (a device SDK): nothing is recorded here.
 */
public class MegliveLocalFileInfo {
}

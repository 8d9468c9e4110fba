package com.dtf.face.config;

/** Stand-in for the DTF face SDK's the spoken-wish settings in the verify protocol: a plain bean. */
public class WishConfig {
}

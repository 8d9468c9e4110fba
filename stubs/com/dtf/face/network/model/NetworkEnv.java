package com.dtf.face.network.model;

/** Stand-in for the DTF face SDK's network environment setting: a plain bean. */
public class NetworkEnv {
}

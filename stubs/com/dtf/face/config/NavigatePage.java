package com.dtf.face.config;

/** Stand-in for the DTF face SDK's the guide page setting in the verify protocol: a plain bean. */
public class NavigatePage {
}

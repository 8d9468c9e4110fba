package com.dtf.face.config;

/** Stand-in for the DTF face SDK's the solution settings in the verify protocol: a plain bean. */
public class SolutionConfig {
    public NavigatePage navi;
}

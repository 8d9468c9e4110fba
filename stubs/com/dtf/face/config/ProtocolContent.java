package com.dtf.face.config;

/** Stand-in for the DTF face SDK's verify protocol content: a plain bean the protocol JSON fills. */
public class ProtocolContent {
    public String token;
    public AndroidClientConfig androidClientConfig;
    public AndroidDocConfig docConfig;
    public SolutionConfig solutionConfig;
    public OSSConfig dtOSSConfig;
}

package com.dtf.face.config;

/**
 * Stand-in for the DTF face SDK's OSS upload config (a device/server SDK): where face files go.
 */
public class OSSConfig {
    public String BucketName;
    public String OssEndPoint;
    public String backupBucketName;
    public String backupOssEndPoint;
    public String chameleonFileNamePrefix;
    public String FileNamePrefix;
    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public boolean useOSSAsPossible;
}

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
}

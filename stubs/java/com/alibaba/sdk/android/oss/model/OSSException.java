/* Stand-in for the Aliyun OSS Android SDK 1.x (OSSService API), which no registry serves: objects are stored on the stand-in server (files/oss/<bucket>/<key>, at the older tree's server address) and their URLs are its http URLs. */
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
    public enum ExceptionType { LOCAL_EXCEPTION, OSS_EXCEPTION }

    /** The reply of the service (only the status code is read). */
    public static class OSSResponseInfo {
        private final int statusCode;

        public OSSResponseInfo(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    private final String bucketName;
    private final String objectKey;
    private final ExceptionType type;
    private final Exception localException;
    private final OSSResponseInfo respInfo;

    public OSSException(String bucketName, String objectKey, Exception localException) {
        super(localException.getMessage(), localException);
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.type = ExceptionType.LOCAL_EXCEPTION;
        this.localException = localException;
        this.respInfo = null;
    }

    public OSSException(String bucketName, String objectKey, int statusCode) {
        super("status " + statusCode);
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.type = ExceptionType.OSS_EXCEPTION;
        this.localException = null;
        this.respInfo = new OSSResponseInfo(statusCode);
    }

    public ExceptionType getExceptionType() {
        return type;
    }

    public Exception getLocalException() {
        return localException;
    }

    public OSSResponseInfo getOssRespInfo() {
        return respInfo;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }
}

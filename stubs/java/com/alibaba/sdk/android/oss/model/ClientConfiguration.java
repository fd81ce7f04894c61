/* Stand-in for the Aliyun OSS Android SDK 1.x (OSSService API), which no registry serves: objects are stored on the stand-in server (files/oss/<bucket>/<key>, at the older tree's server address) and their URLs are its http URLs. */
package com.alibaba.sdk.android.oss.model;

/**
 * These values are only stored; no request here applies these timeouts or limits, unlike the SDK.
 */
public class ClientConfiguration {
    private int connectTimeout;
    private int socketTimeout;
    private int maxConcurrentTaskNum;
    private boolean securityTunnelRequired;

    public void setConnectTimeout(int ms) {
        connectTimeout = ms;
    }

    public void setSocketTimeout(int ms) {
        socketTimeout = ms;
    }

    public void setMaxConcurrentTaskNum(int n) {
        maxConcurrentTaskNum = n;
    }

    public void setIsSecurityTunnelRequired(boolean required) {
        securityTunnelRequired = required;
    }
}

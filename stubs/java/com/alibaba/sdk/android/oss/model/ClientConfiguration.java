/* Stand-in for the Aliyun OSS Android SDK 1.x (OSSService API), which no registry serves: objects are stored as local files and their URLs are file URLs. */
package com.alibaba.sdk.android.oss.model;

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

/* Stand-in for the Aliyun OSS Android SDK 1.x (OSSService API), which no registry serves: objects are stored as local files and their URLs are file URLs. */
package com.alibaba.sdk.android.oss.model;

public class ResumableTaskOption {
    private int autoRetryTime;
    private int threadNum;

    public void setAutoRetryTime(int n) {
        autoRetryTime = n;
    }

    public void setThreadNum(int n) {
        threadNum = n;
    }
}

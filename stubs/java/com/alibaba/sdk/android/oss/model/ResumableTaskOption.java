/* Stand-in for the Aliyun OSS Android SDK 1.x (OSSService API), which no registry serves: objects are stored on the stand-in server (files/oss/<bucket>/<key>, at the older tree's server address) and their URLs are its http URLs. */
package com.alibaba.sdk.android.oss.model;

/**
 * Never read here: downloads run once, with no retries and no extra threads.
 */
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

/* Stand-in for the Aliyun OSS Android SDK 1.x (OSSService API), which no registry serves: objects are stored on the stand-in server (files/oss/<bucket>/<key>, at the older tree's server address) and their URLs are its http URLs. */
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {
    private final String name;
    private final String url;

    public OSSBucket(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getBucketName() {
        return name;
    }

    /** The bucket's URL, ending in "/"; an object's URL is this followed by its key. */
    String getUrl() {
        return url;
    }
}

/* Stand-in for the Aliyun OSS Android SDK 1.x (OSSService API), which no registry serves: objects are stored as local files and their URLs are file URLs. */
package com.alibaba.sdk.android.oss.storage;

import java.io.File;

public class OSSBucket {
    private final String name;
    private final File dir;

    public OSSBucket(String name, File dir) {
        this.name = name;
        this.dir = dir;
    }

    public String getBucketName() {
        return name;
    }

    File getDir() {
        return dir;
    }
}

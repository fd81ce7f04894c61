/* Stand-in for the Aliyun OSS Android SDK 1.x (OSSService API), which no registry serves: objects are stored on the stand-in server (files/oss/<bucket>/<key>, at the older tree's server address) and their URLs are its http URLs. */
package com.alibaba.sdk.android.oss.storage;

import java.util.concurrent.Future;

/** Handle of a background transfer. */
public class TaskHandler {
    private final Future<?> future;

    TaskHandler(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        future.cancel(true);
    }

    public boolean isFinished() {
        return future.isDone();
    }
}

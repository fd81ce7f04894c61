/*
 * Shared base for OSS operation callbacks, declaring the failure and progress hooks that
 * OSSManager invokes on the main thread.
 */
package com.pelrono.shangyou.util.oss;

public abstract class OSSCallback
{
    //客户端执行异步请求失败则调用此方法
    public abstract void onFailure(String objectKey, String bucketName);

    // 客户端内部通过onProgress不断获取已传输的文件内容大小(已上传或已下载)
    public abstract void onProgress(String objectKey, int byteCount, int totalSize);
}

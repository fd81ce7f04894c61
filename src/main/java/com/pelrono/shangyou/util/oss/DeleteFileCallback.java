/*
 * Callback base for OSS deletes: it keeps the failure hook from OSSCallback, turns progress into a
 * no-op and adds a success hook that receives the deleted key.
 */
package com.pelrono.shangyou.util.oss;

public abstract class DeleteFileCallback extends OSSCallback
{
    /**
     * 删除操作不报告进度, 空实现
     */
    @Override
    public void onProgress(String objectKey, int byteCount, int totalSize)
    { }

    // 客户端删除OSS上文件成功时调用
    public abstract void onSuccess(String objectKey);
}

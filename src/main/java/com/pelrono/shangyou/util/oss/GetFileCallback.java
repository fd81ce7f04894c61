/*
 * Download callback that adds a success hook receiving the object key and the local path of the
 * saved file.
 */
package com.pelrono.shangyou.util.oss;

public abstract class GetFileCallback extends OSSCallback
{
    public abstract void onSuccess(String objectKey, String filePath);
}

/*
 * Upload callback that adds a success hook receiving the uploaded object key.
 */
package com.pelrono.shangyou.util.oss;

public abstract class SaveCallBack extends OSSCallback
{
    public abstract void onSuccess(String objectKey);
}

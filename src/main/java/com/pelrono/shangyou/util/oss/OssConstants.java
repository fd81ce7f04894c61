/*
 * Holds the credentials, bucket names, service host and download settings that OSSManager reads;
 * each field is visible within this package only.
 */
package com.pelrono.shangyou.util.oss;

public class OssConstants
{
    // 请求OSS服务的AccessKeyId
    protected static final String AK = "YOUR_OSS_ACCESS_KEY_ID";
    // 请求OSS服务的AccessKeySecret
    protected static final String SK = "YOUR_OSS_ACCESS_KEY_SECRET";
    // 用于存储图片数据的容器名
    protected static final String BUCKET_IMG = "syt-pictures";
    // 用于存储语音数据的容器名
    protected static final String BUCKET_AUDIOS = "syt-audios";
    // OSS服务提供的域名
    protected static final String END_POINT = "oss-cn-hangzhou.aliyuncs.com";
    // 文件下载时候的错误重试次数
    protected static final int DOWNLOAD_AUTO_RETRY_TIME = 2;
    // 文件下载时使用几个线程共同下载
    protected static final int DOWNLOAD_THREAD_NUM = 3;
}

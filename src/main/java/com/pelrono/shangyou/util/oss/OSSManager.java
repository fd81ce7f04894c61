/*
 * Wraps the Alibaba OSS Android SDK to store image and audio files in two fixed buckets. init must
 * run once with a Context before any other method: it builds the shared OSSService with host,
 * private ACL, a request-signing token generator, server time and client limits, and it creates a
 * main-thread Handler. The async upload, download and delete methods start SDK background tasks
 * and pass each SDK callback through that Handler to the caller's OSSCallback subclass, logging
 * failures first. uploadFileSync is the blocking path and reports its result as a boolean.
 */
package com.pelrono.shangyou.util.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.DeleteCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.ResumableTaskOption;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.io.FileNotFoundException;

/**
 *
 * OSS帮助类
 *
 */
public class OSSManager
{
    private static final String TAG = "OssManager";
    private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";
    private static final String CONTENT_TYPE_IMAGE = "image/jpeg";
    private static final String CONTENT_TYPE_AUDIO = "audio/mp4a-latm";

    /**
     * Single shared instance; volatile, so a thread that reads it as non-null sees a fully
     * constructed object.
     */
    private static volatile OSSManager instance = null;
    private Context mContext;
    private OSSService mOssService;
    /**
     * Bound to the main looper in _init; every callback to caller code is posted through it, so
     * listeners run on the UI thread whatever SDK thread raised the event.
     */
    private Handler mHandler;

    private OSSManager()
    {}

    /**
     * Lazily creates the single instance but does not set it up, so callers still need init before
     * any OSS method, or mOssService is null.
     */
    public static synchronized OSSManager getInstance()
    {
        if (instance == null)
        {
            synchronized (OSSManager.class)
            {
                if (instance == null)
                {
                    instance = new OSSManager();
                }
            }
        }
        return instance;
    }

    /**
     * A second call replaces the context and runs the whole setup again, replacing the service
     * reference, the token generator and the handler.
     */
    public void init(Context context)
    {
        mContext = context;
        _init();
    }

    private void _init()
    {
        OSSLog.enableLog();
        // 创建 OssService
        mOssService = OSSServiceProvider.getService();
        // 设置上下文
        mOssService.setApplicationContext(mContext);
        // Every bucket and file handle later built from this service uses this host and the
        // private ACL set below.
        mOssService.setGlobalDefaultHostId(OssConstants.END_POINT);
        // 设置默认Bucket的访问权限
        mOssService.setGlobalDefaultACL(AccessControlList.PRIVATE);
        mOssService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);

        // 设置签名算法
        mOssService.setGlobalDefaultTokenGenerator(new TokenGenerator()
        {
            @Override
            public String generateToken(String httpMethod, String md5, String type,
                                        String date, String ossHeaders, String resource)
            {
                // String to sign: method, MD5, content type and date, each followed by a newline,
                // then the OSS headers and resource joined with no separator; OSSToolKit signs it
                // with the key pair from OssConstants.
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date
                        + "\n" + ossHeaders + resource;
                return OSSToolKit.generateToken(OssConstants.AK, OssConstants.SK, content);
            }
        });
        // 设置默认服务器时间
        // 设置当前服务器时间(以秒为单位)
        mOssService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
        // 创建客户端配置
        ClientConfiguration conf = new ClientConfiguration();
        // The server time set above is the device clock at init cut to whole seconds
        // (1,700,000,000,999 ms becomes 1,700,000,000) and is not refreshed in this class; the
        // config allows 15 s to connect, 30 s on the socket and 3 concurrent SDK tasks, with no
        // security tunnel.
        conf.setConnectTimeout(15000);
        conf.setSocketTimeout(30000);
        conf.setMaxConcurrentTaskNum(3);
        conf.setIsSecurityTunnelRequired(false);

        // 设置客户端配置
        mOssService.setClientConfiguration(conf);

        // Uses the main looper explicitly, so init can be called from any thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void checkInit()
    {
        // Only mContext is checked, so a call to init with null still fails this test.
        if (mContext == null)
        {
            throw new IllegalArgumentException("AccountManager must be init befor used");
        }
    }

    private OSSBucket getDataBucket(final String bucketName)
    {
        // Depends on init having run, because mOssService stays null until _init assigns it.
        return mOssService.getOssBucket(bucketName);
    }

    private OSSBucket getAudioBucket()
    {
        return getDataBucket(OssConstants.BUCKET_AUDIOS);
    }

    private OSSBucket getImageBucket()
    {
        return getDataBucket(OssConstants.BUCKET_IMG);
    }

    /**
     * ------------------按OSS文件名获取文件下载URL相关方法----------------------------
     */
    public String getImageDownloadUrl(final String ossObjName)
    {
        // A null or empty name returns null without touching the SDK; otherwise the SDK builds the
        // URL from the image bucket and the object name.
        if (CommonTextUtils.isEmpty(ossObjName))
        {
            return null;
        }
        OSSFile bigFile = mOssService.getOssFile(getImageBucket(), ossObjName);
        return bigFile.getResourceURL();
    }

    public String getAudioFileDownloadUrl(String ossObjName)
    {
        // Same as the image variant but against the audio bucket.
        if (CommonTextUtils.isEmpty(ossObjName))
        {
            return null;
        }
        OSSFile bigFile = mOssService.getOssFile(getAudioBucket(), ossObjName);
        return bigFile.getResourceURL();
    }

    /**
     * ------------------OSS异步文件上传/下载相关方法----------------------------
     */
    public TaskHandler uploadImageAsync(final String srcAbsolutePath, final String ossObjName,
                                        final SaveCallBack callback)
    {
        // Uploads into the image bucket with the image/jpeg content type; results reach callback
        // on the main thread.
        return uploadFileAsync(getImageBucket(), srcAbsolutePath, ossObjName, CONTENT_TYPE_IMAGE,
                callback);
    }

    public TaskHandler uploadAudioAsync(final String srcAbsolutePath, final String ossObjName,
                                        final SaveCallBack callback)
    {
        // Uploads into the audio bucket with the audio MIME type.
        return uploadFileAsync(getAudioBucket(), srcAbsolutePath, ossObjName, CONTENT_TYPE_AUDIO,
                callback);
    }

    public TaskHandler downloadImageAsync(final String destAbsolutePath,
                                          final String ossObjName,
                                          final GetFileCallback callback)
    {
        // Resumable download from the image bucket into destAbsolutePath, with results posted to
        // callback on the main thread.
        return downloadFileAsync(getImageBucket(), destAbsolutePath, ossObjName, CONTENT_TYPE_IMAGE, callback);
    }

    public TaskHandler downloadAudioAsync(final String destAbsolutePath,
                                          String ossObjName,
                                          final GetFileCallback callback)
    {
        // Same as the image download but reads from the audio bucket.
        return downloadFileAsync(getAudioBucket(), destAbsolutePath, ossObjName, CONTENT_TYPE_AUDIO, callback);
    }

    /**
     * 异步上传文件
     *
     * @param bucket
     *            保存文件的目标容器(图片使用syt-pictures容器，语音使用syt-audios容器)
     * @param srcAbsolutePath
     *            待上传文件的路径
     * @param ossObjName
     *            在OSS目标容器下要保存的目标文件名(不含路径，路径作为文件名的一部分)
     * @param ContentType
     *            上传文件的文件类型(图片为"image/jpeg", 语音为"audio/mp4a-latm")
     * @param callback
     *            SaveCallBack对象
     */
    public TaskHandler uploadFileAsync(final OSSBucket bucket, final String srcAbsolutePath,
                                       final String ossObjName, final String ContentType,
                                       final SaveCallBack callback)
    {
        // Only creates an SDK file handle; nothing is sent until the resumable upload starts
        // below.
        OSSFile ossFile = mOssService.getOssFile(bucket, ossObjName);
        // Stays null if the source file is missing. In that case null is returned and the
        // callback's onFailure is posted to the main thread.
        TaskHandler th = null;
        try
        {
            // Throws FileNotFoundException when the source path cannot be opened, which skips the
            // upload and jumps to the catch block.
            ossFile.setUploadFilePath(srcAbsolutePath, ContentType);
            // Starts a resumable upload on an SDK background thread; the anonymous SaveCallback is
            // the SDK type, distinct from this package's SaveCallBack, and each of its events is
            // logged and then re-posted to the main thread.
            th = ossFile.ResumableUploadInBackground(new SaveCallback()
            {
                @Override
                public void onSuccess(final String objectKey)
                {
                    Log.d(TAG, ">>>>>>>" + "uploadFileAsync---[onSuccess] - " + objectKey + " upload success!");
                    if (callback != null)
                    {
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onSuccess(objectKey);
                            }
                        });
                    }
                }

                @Override
                public void onProgress(final String objectKey, final int byteCount,
                                       final int totalSize)
                {
                    Log.d(TAG, ">>>>>>>" + "uploadFileAsync---[onProgress] - current upload "+objectKey+" bytes: " + byteCount
                            + " in total: " + totalSize);
                    if (callback != null)
                    {
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onProgress(objectKey, byteCount, totalSize);
                            }
                        });
                    }
                }

                // The SDK exception is written out in full because this package has its own
                // OSSException with the same simple name.
                @Override
                public void onFailure(final String objectKey, final com.alibaba.sdk.android.oss.model.OSSException ossException)
                {
                    Log.w(TAG, ">>>>>>>" + "uploadFileAsync---[onFailure] - upload " + objectKey + " failed!\n"
                            + ossException.toString());
                    ossException.printStackTrace();
                    // LOCAL_EXCEPTION carries a client-side cause, whose trace is printed;
                    // OSS_EXCEPTION carries the server response, whose HTTP status code is logged;
                    // other types are covered only by the log line above.
                    switch (ossException.getExceptionType())
                    {
                        case LOCAL_EXCEPTION:
                            // Get local exception.
                            ossException.getLocalException().printStackTrace();
                            break;
                        case OSS_EXCEPTION:
                            // Get openApi return exception;
                            int code = ossException.getOssRespInfo().getStatusCode();
                            Log.w(TAG, ">>>>>>>" + "uploadFileAsync---[onFailure] - upload " + objectKey + " failed! OSS_EXCEPTION :" + code);
                            break;
                        default:
                            break;
                    }

                    if (callback != null)
                    {
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // On this path the bucket name handed to the caller comes from the
                                // SDK exception, not from the bucket argument.
                                callback.onFailure(objectKey, ossException.getBucketName());
                            }
                        });
                    }
                }
            });
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            if (callback != null)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // No SDK exception exists here, so the bucket name is read from the bucket
                        // argument and the key from ossObjName.
                        callback.onFailure(ossObjName, bucket.getBucketName());
                    }
                });
            }
        }
        return th;
    }

    /**
     * 同步上传文件
     *
     * @param bucket
     *            保存文件的目标容器(图片使用syt-pictures容器，语音使用syt-audios容器)
     * @param srcAbsolutePath
     *            待上传文件的路径
     * @param ossObjName
     *            在OSS目标容器下要保存的目标文件名(不含路径，路径作为文件名的一部分)
     * @param ContentType
     *            上传文件的文件类型(图片为"image/jpeg", 语音为"audio/mp4a-latm")
     */
    public boolean uploadFileSync(final OSSBucket bucket, final String srcAbsolutePath,
                                  final String ossObjName, final String ContentType) throws FileNotFoundException
    {
        OSSFile ossFile = mOssService.getOssFile(bucket, ossObjName);
        // A missing source file throws FileNotFoundException out to the caller before any upload
        // starts.
        ossFile.setUploadFilePath(srcAbsolutePath, ContentType);
        // Asks the SDK to check the uploaded content against an MD5 sum.
        ossFile.enableUploadCheckMd5sum();
        boolean ret = true;
        try
        {
            // Runs on the calling thread; only the SDK's OSSException is caught here.
            ossFile.upload();
        } catch (com.alibaba.sdk.android.oss.model.OSSException ossException)
        {
            // false means the SDK reported a failure; the details go only to the log, never to the
            // caller.
            ret = false;
            Log.w(TAG, ">>>>>>>" + "uploadFileSync---[onFailure] - upload " + ossObjName + " failed!\n"
                    + ossException.toString());
            ossException.printStackTrace();
            switch (ossException.getExceptionType())
            {
                case LOCAL_EXCEPTION:
                    // Get local exception.
                    ossException.getLocalException().printStackTrace();
                    break;
                case OSS_EXCEPTION:
                    // Get openApi return exception;
                    int code = ossException.getOssRespInfo().getStatusCode();
                    Log.w(TAG, ">>>>>>>" + "uploadFileSync---[onFailure] - upload " + ossObjName + " failed! OSS_EXCEPTION :" + code);
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * 异步下载文件
     *
     * @param bucket
     *            文件所在的源容器(图片使用syt-pictures容器，语音使用syt-audios容器)
     * @param destAbsolutePath
     *            下载文件的本地存储路径
     * @param ossObjName
     *            在OSS源容器下要下载的源文件名(不含路径，路径作为文件名的一部分)
     * @param ContentType
     *            文件类型(图片为"image/jpeg", 语音为"audio/mp4a-latm")
     * @param callback
     *            GetFileCallback对象
     */
    public TaskHandler downloadFileAsync(final OSSBucket bucket, final String destAbsolutePath,
                                         final String ossObjName, final String ContentType,
                                         final GetFileCallback callback)
    {
        // Creates a handle only; the transfer begins with the resumable call below.
        OSSFile bigFile = mOssService.getOssFile(bucket, ossObjName);
        // 设置断点续传
        ResumableTaskOption option = new ResumableTaskOption();
        // Retries a failed download 2 times and splits it across 3 threads, using the values in
        // OssConstants.
        option.setAutoRetryTime(OssConstants.DOWNLOAD_AUTO_RETRY_TIME);
        option.setThreadNum(OssConstants.DOWNLOAD_THREAD_NUM);

        // Resumes into destAbsolutePath in the background and returns the SDK task handle; unlike
        // the upload there is no local file check, so every outcome arrives through the callbacks.
        return bigFile.ResumableDownloadToInBackground(destAbsolutePath, option, new com.alibaba.sdk.android.oss.callback.GetFileCallback()
        {
            @Override
            public void onSuccess(final String objectKey, final String filePath)
            {
                Log.d(TAG, ">>>>>>>" + "downloadFileAsync---[onSuccess] - " + objectKey + " storage path: " + filePath);
                if (callback != null)
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Hands over the path the SDK reports, which the caller should use
                            // rather than assuming it equals destAbsolutePath.
                            callback.onSuccess(objectKey, filePath);
                        }
                    });
                }
            }

            /**
             * 在主线程中把下载进度转交给调用方的回调
             */
            @Override
            public void onProgress(final String objectKey, final int byteCount,
                                   final int totalSize)
            {
                Log.d(TAG, ">>>>>>>" + "downloadFileAsync---[onProgress] - current download: " + objectKey + " bytes:" + byteCount + " in total:" + totalSize);
                if (callback != null)
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onProgress(objectKey, byteCount, totalSize);
                        }
                    });
                }
            }

            /**
             * 该回调在oss异步请求失败时候调用
             */
            @Override
            public void onFailure(final String objectKey, final com.alibaba.sdk.android.oss.model.OSSException ossException)
            {
                Log.e(TAG, ">>>>>>>" + "downloadFileAsync---[onFailure] - download " + objectKey + " failed!\n"
                        + ossException.toString());
                ossException.printStackTrace();
                // Failure types are handled the same way as in uploads: the local cause is
                // printed, or the server status code is logged.
                switch (ossException.getExceptionType())
                {
                    case LOCAL_EXCEPTION:
                        // Get local exception.
                        ossException.getLocalException().printStackTrace();
                        break;
                    case OSS_EXCEPTION:
                        // Get openApi return exception;
                        int code = ossException.getOssRespInfo().getStatusCode();
                        Log.w(TAG, ">>>>>>>" + "downloadFileAsync---[onFailure] - download " + objectKey + " failed! OSS_EXCEPTION :" + code);
                        break;
                    default:
                        break;
                }

                if (callback != null)
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // As with uploads, the caller gets the bucket name taken from the
                            // exception.
                            callback.onFailure(objectKey, ossException.getBucketName());
                        }
                    });
                }
            }
        });
    }

    /**
     * 删除OSS上的语音文件
     *
     * @param ossObjName
     *            在OSS容器下要删除的源文件名(不含路径，路径作为文件名的一部分)
     * @param callback
     *            DeleteFileCallback对象
     */
    public void deleteAudioFile(final String ossObjName, DeleteFileCallback callback)
    {
        // Always deletes from the audio bucket.
        deleteFile(getAudioBucket(), ossObjName, callback);
    }

    /**
     * 删除OSS上指定容器下的文件
     *
     * @param bucket
     *            文件所在的目标容器(图片使用syt-pictures容器，语音使用syt-audios容器)
     * @param ossObjName
     *            在OSS容器下要删除的源文件名(不含路径，路径作为文件名的一部分)
     * @param callback
     *            DeleteFileCallback对象
     */
    public void deleteFile(final OSSBucket bucket, final String ossObjName, final DeleteFileCallback callback)
    {
        // Creates the handle for the object to delete; unlike uploads and downloads, this method
        // returns no task handle to the caller.
        OSSFile bigFile = mOssService.getOssFile(bucket, ossObjName);
        bigFile.deleteInBackground(new DeleteCallback()
        {
            @Override
            public void onFailure(final String objectKey, final com.alibaba.sdk.android.oss.model.OSSException ossException)
            {
                Log.e(TAG, ">>>>>>>" + "deleteFile---[onFailure] - download " + objectKey + " failed!\n"
                        + ossException.toString());
                ossException.printStackTrace();
                // The local cause is printed, or the server status code is logged, before the
                // caller is notified.
                switch (ossException.getExceptionType())
                {
                    case LOCAL_EXCEPTION:
                        // Get local exception.
                        ossException.getLocalException().printStackTrace();
                        break;
                    case OSS_EXCEPTION:
                        // Get openApi return exception;
                        int code = ossException.getOssRespInfo().getStatusCode();
                        Log.w(TAG, ">>>>>>>" + "downloadFileAsync---[onFailure] - download " + objectKey + " failed! OSS_EXCEPTION :" + code);
                        break;
                    default:
                        break;
                }

                // With a null callback the outcome of the delete is only logged.
                if (callback != null)
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onFailure(objectKey, ossException.getBucketName());
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final String objectKey)
            {
                Log.d(TAG, ">>>>>>>" + "deleteFile---[onSuccess] - " + objectKey);
                if (callback != null)
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Runs on the main thread with the key the SDK reports as deleted.
                            callback.onSuccess(objectKey);
                        }
                    });
                }
            }
        });
    }
}

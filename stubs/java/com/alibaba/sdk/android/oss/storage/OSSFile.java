/* Stand-in for the Aliyun OSS Android SDK 1.x (OSSService API), which no registry serves: objects are stored as local files and their URLs are file URLs. */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.DeleteCallback;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.ResumableTaskOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One object of a bucket: a file named by the object key in the bucket's directory. */
public class OSSFile {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final OSSBucket bucket;
    private final String objectKey;
    private String uploadPath;
    private String contentType;

    public OSSFile(OSSBucket bucket, String objectKey) {
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    private File target() {
        return new File(bucket.getDir(), objectKey);
    }

    /** The object's URL: a file URL of the stored copy. */
    public String getResourceURL() {
        return "file://" + target().getAbsolutePath();
    }

    public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        this.uploadPath = path;
        this.contentType = contentType;
    }

    public void enableUploadCheckMd5sum() {
    }

    public void upload() throws OSSException {
        try {
            copy(new File(uploadPath), target(), null);
        } catch (IOException e) {
            throw new OSSException(bucket.getBucketName(), objectKey, e);
        }
    }

    public TaskHandler ResumableUploadInBackground(final SaveCallback callback) {
        return new TaskHandler(EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(new File(uploadPath), target(), callback);
                    callback.onSuccess(objectKey);
                } catch (IOException e) {
                    callback.onFailure(objectKey, new OSSException(bucket.getBucketName(), objectKey, e));
                }
            }
        }));
    }

    public TaskHandler ResumableDownloadToInBackground(final String destPath, ResumableTaskOption option,
            final GetFileCallback callback) {
        return new TaskHandler(EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                File src = target();
                if (!src.isFile()) {
                    callback.onFailure(objectKey, new OSSException(bucket.getBucketName(), objectKey, 404));
                    return;
                }
                try {
                    copy(src, new File(destPath), null);
                    callback.onProgress(objectKey, (int) src.length(), (int) src.length());
                    callback.onSuccess(objectKey, destPath);
                } catch (IOException e) {
                    callback.onFailure(objectKey, new OSSException(bucket.getBucketName(), objectKey, e));
                }
            }
        }));
    }

    public void deleteInBackground(final DeleteCallback callback) {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                File f = target();
                if (f.isFile() && f.delete()) {
                    callback.onSuccess(objectKey);
                } else {
                    callback.onFailure(objectKey, new OSSException(bucket.getBucketName(), objectKey, 404));
                }
            }
        });
    }

    private void copy(File src, File dest, SaveCallback progress) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buf = new byte[8192];
            int n;
            int done = 0;
            int total = (int) src.length();
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (progress != null) {
                    progress.onProgress(objectKey, done, total);
                }
            }
        } finally {
            in.close();
            out.close();
        }
    }
}

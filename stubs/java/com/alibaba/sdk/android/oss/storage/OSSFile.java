/* Stand-in for the Aliyun OSS Android SDK 1.x (OSSService API), which no registry serves: objects are stored on the stand-in server (files/oss/<bucket>/<key>, at the older tree's server address) and their URLs are its http URLs. */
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One object of a bucket, at the bucket's URL followed by the object key: PUT stores it, GET reads it, DELETE removes it. */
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

    /** The object's http URL on the server. */
    public String getResourceURL() {
        return bucket.getUrl() + objectKey;
    }

    public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        this.uploadPath = path;
        this.contentType = contentType;
    }

    /**
     * Does nothing here: no MD5 is sent or checked, whereas the SDK verifies the uploaded
     * checksum.
     */
    public void enableUploadCheckMd5sum() {
    }

    public void upload() throws OSSException {
        put(null);
    }

    /**
     * Nothing resumes here. Each call sends the whole file in one PUT from its first byte and
     * reports progress after each block of up to 8192 bytes.
     */
    public TaskHandler ResumableUploadInBackground(final SaveCallback callback) {
        return new TaskHandler(EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    put(callback);
                    callback.onSuccess(objectKey);
                } catch (OSSException e) {
                    callback.onFailure(objectKey, e);
                }
            }
        }));
    }

    /**
     * option is ignored. onProgress fires once, after the whole body is written, with the
     * Content-Length as both counts; that value is -1 when the server sends no length.
     */
    public TaskHandler ResumableDownloadToInBackground(final String destPath, ResumableTaskOption option,
            final GetFileCallback callback) {
        return new TaskHandler(EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = request("GET");
                    int size = connection.getContentLength();
                    File dest = new File(destPath);
                    File parent = dest.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("can't create " + parent);
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                        copy(in, out, size, null);
                    }
                    callback.onProgress(objectKey, size, size);
                    callback.onSuccess(objectKey, destPath);
                } catch (OSSException e) {
                    callback.onFailure(objectKey, e);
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
                try {
                    request("DELETE").disconnect();
                    callback.onSuccess(objectKey);
                } catch (OSSException e) {
                    callback.onFailure(objectKey, e);
                } catch (IOException e) {
                    callback.onFailure(objectKey, new OSSException(bucket.getBucketName(), objectKey, e));
                }
            }
        });
    }

    /** Sends the upload file to the object's URL, reporting each written block to progress if given. */
    private void put(SaveCallback progress) throws OSSException {
        try {
            File file = new File(uploadPath);
            // No OSS signature or date headers are added, here or in request(), whereas the SDK
            // signs every request.
            HttpURLConnection connection = (HttpURLConnection) new URL(getResourceURL()).openConnection();
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Content-Type", contentType);
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                copy(in, out, (int) file.length(), progress);
            }
            check(connection);
            connection.disconnect();
        } catch (IOException e) {
            throw new OSSException(bucket.getBucketName(), objectKey, e);
        }
    }

    /** A request to the object's URL that the server answered with success. */
    private HttpURLConnection request(String method) throws IOException, OSSException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getResourceURL()).openConnection();
        connection.setRequestMethod(method);
        check(connection);
        return connection;
    }

    private void check(HttpURLConnection connection) throws IOException, OSSException {
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new OSSException(bucket.getBucketName(), objectKey, status);
        }
    }

    private void copy(InputStream in, OutputStream out, int total, SaveCallback progress) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        int done = 0;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            done += n;
            if (progress != null) {
                progress.onProgress(objectKey, done, total);
            }
        }
    }
}

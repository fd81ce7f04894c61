/* Stand-in for the Aliyun OSS Android SDK 1.x (OSSService API), which no registry serves: objects are stored on the stand-in server (files/oss/<bucket>/<key>, at the older tree's server address) and their URLs are its http URLs. */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.pelrono.shangyou.http.QBHttpManager;

/** The object store: one folder per bucket on the stand-in server, at the address the older tree's HTTP layer uses. */
public class OSSService {
    private Context context;
    private String hostId;
    private AccessControlList acl;
    private AuthenticationType authenticationType;
    private TokenGenerator tokenGenerator;
    private ClientConfiguration configuration;
    private long standardTimeSec;

    public void setApplicationContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setGlobalDefaultHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setGlobalDefaultACL(AccessControlList acl) {
        this.acl = acl;
    }

    public void setAuthenticationType(AuthenticationType type) {
        this.authenticationType = type;
    }

    public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
        this.tokenGenerator = generator;
    }

    public void setCustomStandardTimeWithEpochSec(long sec) {
        this.standardTimeSec = sec;
    }

    public void setClientConfiguration(ClientConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * The stored host id, ACL, authentication type, token generator, configuration and time are
     * never read. Bucket URLs come from QBHttpManager.server(), whereas the SDK sends to the host
     * id and signs each request.
     */
    public OSSBucket getOssBucket(String name) {
        return new OSSBucket(name, QBHttpManager.server() + "files/oss/" + name + "/");
    }

    public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
        return new OSSFile(bucket, objectKey);
    }
}

/* Stand-in for the Aliyun OSS Android SDK 1.x (OSSService API), which no registry serves: objects are stored on the stand-in server (files/oss/<bucket>/<key>, at the older tree's server address) and their URLs are its http URLs. */
package com.alibaba.sdk.android.oss.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSToolKit {
    /** The OSS request signature: "OSS " + ak + ":" + base64(HMAC-SHA1(sk, content)). */
    public static String generateToken(String ak, String sk, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(sk.getBytes("UTF-8"), "HmacSHA1"));
            byte[] sig = mac.doFinal(content.getBytes("UTF-8"));
            return "OSS " + ak + ":" + Base64.encodeToString(sig, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Holds the parsed reply to a send-SMS-verification-code request. fastjson maps the JSON key
 * "data" into the inner VerificationCode, whose only field is the returned vcId.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 发送短信验证码结果的数据bean
 * 
 */
public class SendVerificationCodeDataBean extends BaseBean {
    private static final long serialVersionUID = -2507749047964245676L;

    @JSONField(name = "data")
    private VerificationCode data;

    public VerificationCode getData() {
        return data;
    }

    public void setData(VerificationCode data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so in Java each instance is tied to an enclosing
     * SendVerificationCodeDataBean instance.
     */
    public class VerificationCode implements Serializable {
        private static final long serialVersionUID = -2950557323789543499L;

        @JSONField(name = "vcId")
        private String vcId;

        public String getVcId() {
            return vcId;
        }

        public void setVcId(String vcId) {
            this.vcId = vcId;
        }

    }

}

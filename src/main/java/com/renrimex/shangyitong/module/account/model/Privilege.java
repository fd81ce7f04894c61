package com.renrimex.shangyitong.module.account.model;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * The same type fills SubAccountRequest.privileges, so code, name and approved are what a request
 * carries.
 */
public class Privilege extends ReflectCopyable {
    @b_2(a = "code")
    public int code;
    @b_2(a = "name")
    public String name;
    @b_2(a = "approved")
    public boolean approved;

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }
}

package com.renrimex.shangyitong.module.account.model;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.List;

/**
 * Wraps the privilege list under data; data stays null unless assigned.
 */
public class PrivilegeListResponse extends ReflectCopyable {
    @b_2(a = "data")
    public List<Privilege> data;
}

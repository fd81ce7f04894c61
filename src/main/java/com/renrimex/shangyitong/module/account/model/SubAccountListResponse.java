package com.renrimex.shangyitong.module.account.model;

import com.b.b.a.b_2;

import java.util.List;

/**
 * Wraps the sub-account list under data; data stays null unless assigned.
 */
public class SubAccountListResponse {
    @b_2(a = "data")
    public List<SubAccountBrief> data;
}

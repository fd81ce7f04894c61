package com.renrimex.shangyitong.module.bill.model;

import com.b.b.a.b_2;
import java.util.List;

public class CustomerAccountPage {

    /**
     * rows starts null; check it before iterating.
     */
    @b_2(a = "rows")
    public List<CustomerAccount> rows;
    @b_2(a = "total")
    public long total;
}

package com.renrimex.shangyitong.module.bill.model;

import com.b.b.a.b_2;
import java.util.List;

public class BillItemPage {

    /**
     * rows has no initializer and may be null; total is kept apart from rows.size().
     */
    @b_2(a = "rows")
    public List<BillItem> rows;
    @b_2(a = "total")
    public long total;
}

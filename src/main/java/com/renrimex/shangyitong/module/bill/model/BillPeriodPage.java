package com.renrimex.shangyitong.module.bill.model;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;
import java.util.ArrayList;
import java.util.List;

public class BillPeriodPage extends ReflectCopyable {

    /**
     * Starts as an empty list, so rows is non-null until reassigned.
     */
    @b_2(a = "rows")
    public List<BillPeriodRecord> rows = new ArrayList<>();
}

package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class ReceiptSummary extends ReflectCopyable {
    @b_2(a = "yueSK")
    public double monthReceipt;
    @b_2(a = "nianSK")
    public double yearReceipt;
    @b_2(a = "qunianSK")
    public double multiYearReceipt;
    @b_2(a = "yueweishou")
    public double monthUnreceived;
    @b_2(a = "nianweishou")
    public double yearUnreceived;
    @b_2(a = "qunianweishou")
    public double multiYearUnreceived;
    /**
     * This tag begins with uppercase "YS". The other fields pair received and unreceived doubles
     * for each period.
     */
    @b_2(a = "YShejileiqian")
    public double totalReceivable;
}

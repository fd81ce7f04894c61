/*
 * Mirrors PaymentSummary on the receipt side, with three received and three unreceived amounts
 * plus an accumulated receivable total, all doubles.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class ReceiptSummary extends ReflectCopyable {
    @SerializedName("yueSK")
    public double monthReceipt;
    @SerializedName("nianSK")
    public double yearReceipt;
    @SerializedName("qunianSK")
    public double multiYearReceipt;
    @SerializedName("yueweishou")
    public double monthUnreceived;
    @SerializedName("nianweishou")
    public double yearUnreceived;
    @SerializedName("qunianweishou")
    public double multiYearUnreceived;
    /**
     * This key is capitalised and, like every other key, Gson matches it exactly.
     */
    @SerializedName("YShejileiqian")
    public double totalReceivable;
}

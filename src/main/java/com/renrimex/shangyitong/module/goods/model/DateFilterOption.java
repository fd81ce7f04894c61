/*
 * Holds one integer filter code and its display label as plain public fields, both set once by the
 * constructor.
 */
package com.renrimex.shangyitong.module.goods.model;

/**
 * One choice of a filter list (time range, record type): the value sent to the server and the label
 * shown. SingleItemSelectorDialog lists the items by toString(), so that gives the label.
 */
public class DateFilterOption {
    /**
     * StatisticFilterView passes this to its listener as a decimal string.
     */
    public int value;
    public String label;

    public DateFilterOption(int value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}

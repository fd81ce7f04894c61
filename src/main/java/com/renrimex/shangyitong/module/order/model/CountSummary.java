/*
 * Mutable holder for three independent int counters, each starting at zero.
 */
package com.renrimex.shangyitong.module.order.model;

public class CountSummary {
    public int countA;
    public int countB;
    public int countC;
}

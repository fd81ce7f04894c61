/*
 * An empty class with no fields or methods.
 */
package com.renrimex.shangyitong.module.statistic;

public class StatisticModule {
}

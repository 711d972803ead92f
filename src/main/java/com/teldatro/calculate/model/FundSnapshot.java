/*
 * Plain holder of one period's inputs: dates, money, fee rates, dividend and sell flags, and its
 * net value and dividend lists.
 */
package com.teldatro.calculate.model;

import java.util.List;

public class FundSnapshot {

    public String startDate;

    public String endDate;

    public double buyFeeRate;

    public double buyMoney;

    public double sellFeeRate;

    public boolean cashDividend;

    public boolean hasSell;

    public List<NetValue> netValues;

    public List<DividendRecord> dividends;
}

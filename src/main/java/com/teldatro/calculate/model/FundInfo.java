/*
 * Input settings for a calculation: date range, money, buy and sell fee rates, weekly and sell
 * flags, investDay, and the dividend and net value series.
 */
package com.teldatro.calculate.model;

import java.util.List;

public class FundInfo {

    public String startDate;

    public String endDate;

    public float money;

    public float buyFeeRate;

    public double sellFeeRate;

    public boolean weekly;

    public List<DividendRecord> dividends;

    public List<NetValue> netValues;

    public boolean hasSell;

    public boolean cashDividend;

    public int investDay;


}

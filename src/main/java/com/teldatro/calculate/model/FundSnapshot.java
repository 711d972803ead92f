package com.teldatro.calculate.model;

import java.util.List;

public class FundSnapshot {

    public String startDate;

    public String endDate;

    public double totalCost;

    public double totalValue;

    public double feeRate;

    public boolean cashDividend;

    public boolean isOpen;

    public List<NetValue> netValues;

    public List<DividendRecord> dividends;
}

package com.teldatro.calculate.model;

import java.util.List;

public class FundInfo {

    public String code;

    public String name;

    public float buyFee;

    public float redeemFee;

    public double feeRate;

    public boolean cashDividend;

    public List<DividendRecord> dividends;

    public List<NetValue> netValues;

    public boolean isTrading;

    public boolean isOpen;

    public int holdDays;


}

package com.teldatro.calculate.model;

public class FundSummary {

    public String code;

    public boolean cashFH;

    public double num;

    public double fhNum;

    @Override
    public String toString() {
        return "d=" + code + "  cashFH=" + cashFH + "  num=" + num + "  fhNum=" + fhNum;
    }
}

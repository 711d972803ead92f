/*
 * Holds a date, the cashFH flag and the amounts num and fhNum. toString prints all four.
 */
package com.teldatro.calculate.model;

public class FundSummary {

    public String date;

    public boolean cashFH;

    public double num;

    public double fhNum;

    @Override
    public String toString() {
        return "d=" + date + "  cashFH=" + cashFH + "  num=" + num + "  fhNum=" + fhNum;
    }
}

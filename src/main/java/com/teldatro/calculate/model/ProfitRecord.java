/*
 * Compares one date's end value against its start value, deriving profit and rate once in the
 * constructor. toString also compares it against the total money bought, passing each figure
 * through FundCalculator.roundTwo.
 */
package com.teldatro.calculate.model;

import com.teldatro.calculate.util.FundCalculator;

public class ProfitRecord {

    public String date;

    public double startValue;

    public double endValue;

    public double buyValue;

    public double profit;

    public double profitRate;

    public double shares;

    public ProfitRecord(String date, double buyValue, double startValue, double endValue, double shares) {
        this.date = date;
        this.startValue = startValue;
        this.endValue = endValue;
        this.buyValue = buyValue;
        // A start of 1000 and an end of 1050 give a profit of 50 and a profitRate of 0.05. Under
        // double division, a start of 0 gives an infinite or NaN rate.
        this.profit = this.endValue - this.startValue;
        this.profitRate = profit / this.startValue;
        this.shares = shares;
    }

    @Override
    public String toString() {
        // TO and TP measure against buyValue instead: with 800 bought and an end of 1050, TO=250
        // and TP=31.25%.
        return "D=" + date
                + " Y=" + FundCalculator.roundTwo(startValue)
                + " T=" + FundCalculator.roundTwo(endValue)
                + " O=" + FundCalculator.roundTwo(profit)
                + " P=" + FundCalculator.roundTwo(profitRate * 100d) + "%"
                + " TO=" + FundCalculator.roundTwo(endValue - buyValue)
                + " TP=" + FundCalculator.roundTwo((endValue/buyValue)*100 - 100) + "%"
                + " TN=" + FundCalculator.roundTwo(shares);
    }
}

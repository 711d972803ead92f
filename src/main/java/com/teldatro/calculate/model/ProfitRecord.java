package com.teldatro.calculate.model;

import com.teldatro.calculate.util.FundCalculator;

public class ProfitRecord {

    public String fundName;

    public double startValue;

    public double endValue;

    public double buyValue;

    public double profit;

    public double profitRate;

    public double netProfit;

    public ProfitRecord(String fundName, double buyValue, double startValue, double endValue, double netProfit) {
        this.fundName = fundName;
        this.startValue = startValue;
        this.endValue = endValue;
        this.buyValue = buyValue;
        this.profit = this.endValue - this.startValue;
        this.profitRate = profit / this.startValue;
        this.netProfit = netProfit;
    }

    @Override
    public String toString() {
        String line = "D=" + fundName
                + " Y=" + FundCalculator.roundTwo(startValue)
                + " T=" + FundCalculator.roundTwo(endValue)
                + " O=" + FundCalculator.roundTwo(profit)
                + " P=" + FundCalculator.roundTwo(profitRate * 100d) + "%"
                + " TO=" + FundCalculator.roundTwo(endValue - buyValue)
                + " TP=" + FundCalculator.roundTwo((endValue/buyValue)*100 - 100) + "%"
                + " TN=" + FundCalculator.roundTwo(netProfit);
        return line;
    }
}

package com.teldatro.calculate.model;

import java.util.List;

public class FundDetail {

    public String fundCode;

    public String startDate;

    public String endDate;

    public String lastDate;

    public String currentDate;

    public double startValue;

    public double endValue;

    public double lastValue;

    public double totalCost;

    public double totalIncome;

    public double totalProfit;

    public double profitRate;

    public double annualRate;

    public boolean cashDividend;

    public List<ProfitRecord> profits;

    public List<TradeResult> trades;

    public String fundTitle;

    public double totalReturn;

    public double yearlyReturn;

    public double maxDrawdown;

    public double sharpeRatio;

}

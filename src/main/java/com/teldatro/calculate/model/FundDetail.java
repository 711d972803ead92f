/*
 * Mutable holder for a combined result: start and end dates, totals for cost, money bought, shares
 * and dividends, the largest profit and loss with their rates and dates, and lists of profit
 * records and trade results.
 */
package com.teldatro.calculate.model;

import java.util.List;

public class FundDetail {

    public String startDate;

    public String maxLossDate;

    public String maxProfitDate;

    public String maxLossRateDate;

    public String maxProfitRateDate;

    public double maxProfit;

    public double maxLossRate;

    public double maxProfitRate;

    public double totalCost;

    public double totalBuyMoney;

    public double totalShares;

    public double totalDividend;

    public double maxLoss;

    public boolean cashDividend;

    public List<ProfitRecord> profits;

    public List<TradeResult> trades;

    public String endDate;

    public double totalReturn;

    public double profitPercent;

    public double profitByYear;

    public double holdDays;

}

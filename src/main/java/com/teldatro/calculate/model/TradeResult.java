/*
 * Mutable result of one trade calculation. It holds the money put in, fees, shares, dividend
 * units, start and end net values, income, return ratios, hold days, and the extreme profit and
 * loss points. It also holds the dividend details and per-date profit records. toString prints
 * only a core subset, spread over four lines.
 */
package com.teldatro.calculate.model;

import com.teldatro.calculate.util.FundCalculator;

import java.util.List;

/**净值计算结果
 * 
 *
 */
public class TradeResult {

	public String maxLossDate;

	public String maxProfitDate;

    public String maxLossRateDate;

    public double maxProfit;

    public double maxLossRate;

    public double maxProfitRate;

    public double buyFees;

    public boolean cashDividend;
    /** 分红对应的份额数 */
    public double dividendUnits;

    public NetValue startValue;

    public NetValue endValue;

    public String startDate;

    public String endDate;

    public double buyMoney;

    public double income;

    public double profitPercent;

    public double sellFeeRate;

    public double maxLoss;

    public int holdDays;

    public double profitByYear;

    public boolean hasSell;

    public double shares;

    public double sellFee;

    public String maxProfitRateDate;

    public List<FundSummary> dividendDetails;
    public List<ProfitRecord> profits;

    public boolean valid;

    @Override
    public String toString() {
        // startValue and endValue are dereferenced directly, so both must be set before toString
        // is called, or it throws NullPointerException.
        StringBuilder builder = new StringBuilder();
        // profitPercent and profitByYear are printed times 100 with a percent sign, so a stored
        // 0.125 is shown from 12.5 after roundTwo.
        builder.append("buyMoney=" + buyMoney)
                .append("  buyFees=" + buyFees)
                .append("  jjFHNumber=" + dividendUnits)
                .append("  cashFH=" + cashDividend)
                .append("\nstartJJValue=" + startValue.toString())
                .append("\nendJJValue=" + endValue.toString())
                .append("\nstartTime=" + startDate)
                .append("  endTime=" + endDate)
                .append("  income=" + income)
                .append("  profitPercent=" + FundCalculator.roundTwo(profitPercent * 100d) + "%")
                .append("\nprofitByYear=" + FundCalculator.roundTwo(profitByYear * 100d) + "%")
                .append("  holdDay=" + holdDays);
        return builder.toString();
    }
}

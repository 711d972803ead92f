package com.teldatro.calculate.model;

import com.teldatro.calculate.util.FundCalculator;

import java.util.List;

/**净值计算结果
 * 
 *
 */
public class TradeResult {

	public String fundCode;

	public String fundName;

    public String remark;

    public double fundRate;

    public double fundValue;

    public double ratio;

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

    public double annualRate;

    public double totalRate;

    public int holdDays;

    public double profitByYear;

    public boolean finished;

    public double sellFees;

    public double maxDrawdown;

    public String label;

    public List<FundSummary> summaries;
    public List<ProfitRecord> profits;

    public boolean valid;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("bugMoney=" + buyMoney)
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

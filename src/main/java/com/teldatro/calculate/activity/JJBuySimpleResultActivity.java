/*
 * Shows a finished single-purchase simulation as labelled text rows: period, days held, amounts,
 * fees, dividend mode and totals, rates, extremes, buy and sell net values, and a per-dividend
 * list. All values come from the TradeResult left in MyApplication.instance.dataSource by
 * JJBuySimpleActivity. Values go through FundCalculator.roundTwo before formatting to two
 * decimals.
 */
package com.teldatro.calculate.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldatro.calculate.MyApplication;
import com.teldatro.calculate.R;
import com.teldatro.calculate.model.FundSummary;
import com.teldatro.calculate.model.TradeResult;
import com.teldatro.calculate.util.DateUtil;
import com.teldatro.calculate.util.FundCalculator;

/**
 * 单基金买入结果
 */
public class JJBuySimpleResultActivity extends BaseActivity {

    /**
     * Read once, when the activity object is created, so the caller must store dataSource before
     * starting this screen.
     */
    private TradeResult simulationResult = MyApplication.instance.dataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jj_simple_result);
        // Without a sell, the period shown ends today rather than at endValue's date.
        String endDate = simulationResult.hasSell ? simulationResult.endValue.date : DateUtil.todayString();
        ((TextView) findViewById(R.id.jj_dingtou_date)).setText(String.format("持有期间：%s 至 %s",
                simulationResult.startDate, endDate));
        ((TextView) findViewById(R.id.jj_dingtou_qs)).setText(String.format("持有天数：%d 天",
                simulationResult.holdDays));
        ((TextView) findViewById(R.id.jj_dingtou_money)).setText(String.format("购买金额：%.2f元",
                FundCalculator.roundTwo(simulationResult.buyMoney)));
        ((TextView) findViewById(R.id.jj_dingtou_fees)).setText(String.format("买入手续费：%.2f元",
                FundCalculator.roundTwo(simulationResult.buyFees)));
        ((TextView) findViewById(R.id.jj_dingtou_sell_fees)).setText(String.format("赎回手续费：%.2f",
                FundCalculator.roundTwo(simulationResult.sellFee)));
        ((TextView) findViewById(R.id.jj_dingtou_fh_type)).setText(String.format("分红方式：%s",
                simulationResult.cashDividend ? "现金分红" : "红利投资"));
        TextView fhView = (TextView) findViewById(R.id.jj_dingtou_fh_number);
        // dividendUnits holds a cash amount in cash mode and extra shares in reinvest mode. The
        // label switches between 金额 and 份额 to match.
        if (simulationResult.dividendUnits == 0) {
            fhView.setText(String.format("分红%s：0.00", simulationResult.cashDividend ? "金额" : "份额"));
        } else {
            double fh = FundCalculator.roundTwo(simulationResult.dividendUnits);
            String str = String.format("分红%s：%.2f", simulationResult.cashDividend ? "金额" : "份额", fh);
            // Only cash amounts get the 元 suffix. Below, total shares add dividendUnits only under
            // reinvestment, and total assets are buyMoney plus income.
            fhView.setText(simulationResult.cashDividend ? str + "元" : str);
        }

        ((TextView) findViewById(R.id.jj_dingtou_fe)).setText(String.format("购买份额：%.2f",
                FundCalculator.roundTwo(simulationResult.shares)));
        ((TextView) findViewById(R.id.jj_dingtou_fe_total)).setText(String.format("累计总份额：%.2f",
                FundCalculator.roundTwo(simulationResult.cashDividend ? simulationResult.shares
                        : (simulationResult.shares + simulationResult.dividendUnits))));
        ((TextView) findViewById(R.id.jj_dingtou_total_money)).setText(String
                .format("总资产：%.2f元", FundCalculator.roundTwo(simulationResult.buyMoney + simulationResult.income)));

        ((TextView) findViewById(R.id.jj_dingtou_final_profit)).setText(String
                .format("累计收益：%.2f元", FundCalculator.roundTwo(simulationResult.income)));
        ((TextView) findViewById(R.id.jj_dingtou_total_profit)).setText(String.format("总收益率：%.2f%%",
                FundCalculator.roundTwo(simulationResult.profitPercent * 100)));
        ((TextView) findViewById(R.id.jj_dingtou_year_profit)).setText(String.format("年化收益率：%.2f%%",
                FundCalculator.roundTwo(simulationResult.profitByYear * 100)));

        // Maximum floating profit and its date are shown only when positive, otherwise 无. Maximum
        // loss is always shown with its date.
        TextView profitView = (TextView) findViewById(R.id.jj_dingtou_max_profit);
        if (simulationResult.maxProfit > 0) {
            profitView.setText(String.format("最大浮盈：%.2f元 ( %s )",
                    FundCalculator.roundTwo(simulationResult.maxProfit), simulationResult.maxProfitDate));
        } else {
            profitView.setText("最大浮盈：无");
        }
        ((TextView) findViewById(R.id.jj_dingtou_max_loss)).setText(String.format("最大浮亏：%.2f元 ( %s )",
                FundCalculator.roundTwo(simulationResult.maxLoss), simulationResult.maxLossDate));

        // Rates are stored as fractions and scaled by 100 for display, e.g. 0.1234 prints 12.34%.
        // Maximum rate is shown only when positive.
        TextView profitPercentView = (TextView) findViewById(R.id.jj_dingtou_max_profit_percent);
        if (simulationResult.maxProfitRate > 0) {
            profitPercentView.setText(String.format("最大收益率：%.2f%% ( %s )",
                    FundCalculator.roundTwo(simulationResult.maxProfitRate * 100), simulationResult.maxProfitRateDate));
        } else {
            profitPercentView.setText("最大收益率：无");
        }
        ((TextView) findViewById(R.id.jj_dingtou_min_profit_percent))
                .setText(String.format("最大亏损率：%.2f%% ( %s )",
                        FundCalculator.roundTwo(simulationResult.maxLossRate * 100), simulationResult.maxLossRateDate));

        ((TextView) findViewById(R.id.jj_dingtou_has_sell)).setText(String.format("是否赎回：%s",
                simulationResult.hasSell ? "是" : "否"));

        TextView inNavView = (TextView) findViewById(R.id.jj_dingtou_buy_jz);
        // With no start net value, 无 is shown instead of a number.
        if (simulationResult.startValue != null) {
            inNavView.setText(String.format("买入净值：%s", simulationResult.startValue.netValue));
        } else {
            inNavView.setText("买入净值：无");
        }
        TextView outNavView = (TextView) findViewById(R.id.jj_dingtou_sell_jz);
        // A sell net value is shown only when the result has both an end value and a sell.
        if (simulationResult.endValue != null && simulationResult.hasSell) {
            outNavView.setText(String.format("卖出净值：%s", simulationResult.endValue.netValue));
        } else {
            outNavView.setText("卖出净值：无");
        }

        TextView title = (TextView) findViewById(R.id.jj_simple_fenghong_title);
        // A non-empty dividend list makes the title visible; otherwise the title is hidden and no
        // rows are added.
        if (simulationResult.dividendDetails != null && simulationResult.dividendDetails.size() > 0) {
            title.setVisibility(View.VISIBLE);

            ViewGroup parent = (ViewGroup) title.getParent();
            LayoutInflater li = getLayoutInflater();
            // Rows are inserted directly after the title within its parent. Incrementing index
            // keeps them in list order, with cash rows in 元 and reinvested rows in 份.
            int index = parent.indexOfChild(title) + 1;
            for (FundSummary fs : simulationResult.dividendDetails) {
                TextView tv = (TextView) li.inflate(R.layout.item_jj_fenghong_item, parent, false);
                String temp = String.format("%s        分红%.2f",
                        fs.date, FundCalculator.roundTwo(fs.fhNum));
                tv.setText(fs.cashFH ? (temp + "元") : (temp + "份"));
                parent.addView(tv, index++);
            }
        } else {
            title.setVisibility(View.GONE);
        }
    }
}

/*
 * List adapter for a regular-investment result. Position 0 is a summary row built from the
 * FundDetail totals, and each later position shows one entry of result.trades. getCount adds one
 * for that header, so a trade's index is its position minus one. Two view types keep recycled
 * summary and trade views from being swapped. getView inflates only when there is no view to
 * recycle, and rebinds every field each time.
 */
package com.teldatro.calculate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldatro.calculate.R;
import com.teldatro.calculate.model.FundDetail;
import com.teldatro.calculate.model.TradeResult;
import com.teldatro.calculate.util.FundCalculator;

public class ResultAdapter extends BaseAdapter {

    private Context context;
    private FundDetail result;

    public ResultAdapter(Context context,FundDetail result){
        this.context = context;
        this.result = result;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns, so ListView keeps a
     * separate recycle pool for each layout.
     */
    @Override
    public int getViewTypeCount() {
        //两种view;
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if(position ==0 ){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public int getCount() {
        // Example: 12 trades give 13 rows; with no trades only the summary row shows.
        return result.trades.size() +1;
    }

    @Override
    public Object getItem(int position) {
        // The summary row has no backing trade, so it yields null.
        return position == 0?null:result.trades.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView always has the same view type as this position, so the ids looked
        // up in the bind methods exist in it.
        if(convertView == null){
            convertView = createView(position,parent);
        }

        if ( getItemViewType(position) == 0 ){
            bindSummaryView(convertView);

        }else{
            bindFundView(position,convertView);

        }

        return convertView;
    }

    private View createView(int position,ViewGroup parent){
        //第一项为汇总layout，其余为每期layout
        int itemViewType = getItemViewType(position);
        final int layoutRes = itemViewType == 0?R.layout.activity_jj_dingtou_result_top:R.layout.activity_jj_dingtou_result_item;
        return LayoutInflater.from(context).inflate(layoutRes,parent,false);
    }

    private void bindFundView(int position,View convertView){
        final TradeResult tradeResult = result.trades.get(position -1 );
        final TextView tvQs = (TextView) convertView.findViewById(R.id.jj_dingtou_qs);
        // With the header at 0, a position doubles as the 1-based period number: position 3 binds
        // trades.get(2) and is labelled period 3.
        tvQs.setText(String.format("第%d期 ( %s )",position,tradeResult.startDate));         //期数

        TextView tv = (TextView) convertView.findViewById(R.id.jj_dingtou_money);
        tv.setText(String.format("金额：%.2f",FundCalculator.roundTwo(tradeResult.buyMoney)));     //金额

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_buyfee);
        tv.setText(String.format("手续费：%.2f",FundCalculator.roundTwo(tradeResult.buyFees)));          //手续费

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_jz);
        tv.setText(String.format("净值：%s",tradeResult.startValue.netValue));                    //净值

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_fe);
        tv.setText(String.format("买入份额：%.2f",FundCalculator.roundTwo(tradeResult.shares)));   //买入份额
    }

    private void bindSummaryView(View convertView){

        TextView tv = (TextView) convertView.findViewById(R.id.jj_dingtou_date);
        tv.setText(String.format("定投期间：%s 至 %s",result.startDate,result.endDate));    //定投期间

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_qs);
        tv.setText(String.format("总期数：%d",result.trades.size()));                         //总期数

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_money);
        tv.setText(String.format("总本金：%.2f元",FundCalculator.roundTwo(result.totalBuyMoney)));    //本金

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_fees);
        tv.setText(String.format("总手续费：%.2f元",FundCalculator.roundTwo(result.totalCost)));    //手续费

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_fe);
        tv.setText(String.format("购买总份额：%.2f",FundCalculator.roundTwo(result.totalShares)));    //总份额

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_fh_type);
        tv.setText(String.format("分红方式：%s",result.cashDividend?"现金分红":"红利投资"));

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_fh_number);
        // An exactly zero dividend shows a "none" text. Otherwise the label says amount for cash
        // dividends or shares for reinvestment, and only the cash case gets the currency unit.
        if(result.totalDividend == 0){
            tv.setText(String.format("分红%s：无",result.cashDividend?"金额":"份额"));
        }else {
            double tmp = FundCalculator.roundTwo(result.totalDividend);
            String s = String.format("分红%s：%.2f",result.cashDividend?"金额":"份额",tmp);
            if (result.cashDividend) {
                s += "元";
            }
            tv.setText(s);
        }

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_fe_total);
        // Reinvested dividends are shares, so the cumulative total adds them, for example 1000 +
        // 20 = 1020.00; cash dividends are paid out, so only totalShares counts.
        tv.setText(String.format("累计总份额：%.2f",FundCalculator.roundTwo(result.cashDividend?result.totalShares:(result.totalShares+result.totalDividend))));

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_total_money);
        // Total assets are principal plus accumulated return, for example 10000 + 850 = 10850.00.
        tv.setText(String.format("总资产：%.2f元",FundCalculator.roundTwo(result.totalBuyMoney + result.totalReturn)));

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_final_profit);
        tv.setText(String.format("累计收益：%.2f元",FundCalculator.roundTwo(result.totalReturn)));

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_total_profit);
        // Rate fields are stored as fractions and scaled by 100, with %% printing a literal
        // percent sign: 0.1234 becomes 12.34%.
        tv.setText(String.format("总收益率：%.2f%%",FundCalculator.roundTwo(result.profitPercent * 100)));

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_year_profit);
        tv.setText(String.format("年化收益率：%.2f%%",FundCalculator.roundTwo(result.profitByYear * 100)));

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_max_profit);
        tv.setText(String.format("最大浮盈：%.2f元 ( %s )",FundCalculator.roundTwo(result.maxProfit),result.maxProfitDate));

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_max_loss);
        tv.setText(String.format("最大浮亏：%.2f元 ( %s )",FundCalculator.roundTwo(result.maxLoss),result.maxLossDate));

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_max_profit_percent);
        tv.setText(String.format("最大收益率：%.2f%% ( %s )",FundCalculator.roundTwo(result.maxProfitRate * 100),result.maxProfitRateDate));

        tv = (TextView) convertView.findViewById(R.id.jj_dingtou_min_profit_percent);
        tv.setText(String.format("最大亏损率：%.2f%% ( %s )",FundCalculator.roundTwo(result.maxLossRate * 100),result.maxLossRateDate));
    }
}

/*
 * Screen that computes the fee and resulting shares for a fund purchase from an amount, a net
 * value and a fee percentage. Both buttons route to onClick: the clear branch hides the outputs
 * and empties the inputs, and any other click validates and calculates. Validation stops at the
 * first bad field with a toast. On success it asks FundCalculator for the fee and the share count
 * and shows both rounded to two decimals.
 */
package com.teldatro.calculate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teldatro.calculate.R;
import com.teldatro.calculate.model.NetValue;
import com.teldatro.calculate.util.FundCalculator;
import com.teldatro.calculate.util.ToastUtils;

public class JJBuyFeeActivity extends BaseActivity implements View.OnClickListener {
    private EditText moneyInput, jzInput, feeInput;
    private TextView resultView, costView, feeView;
    private Button calculateButton, clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jj_buy_fee);

        //各项数据绑定
        moneyInput = (EditText) findViewById(R.id.jj_buy_money);
        jzInput = (EditText) findViewById(R.id.jj_buy_jz);
        feeInput = (EditText) findViewById(R.id.jj_buy_fee);
        resultView = (TextView) findViewById(R.id.jj_buy_result);
        costView = (TextView) findViewById(R.id.jj_buy_cost);
        feeView = (TextView) findViewById(R.id.jj_buy_fe);
        calculateButton = (Button) findViewById(R.id.jj_buy_calculate);
        clearButton = (Button) findViewById(R.id.jj_buy_clear);

        //button点击事件
        clearButton.setOnClickListener(this);
        calculateButton.setOnClickListener(this);

        //界面初始化
        onClick(clearButton);
    }

    @Override
    public void onClick(View v) {
        if(R.id.jj_buy_clear == v.getId()){
            resultView.setVisibility(View.GONE);
            costView.setVisibility(View.GONE);
            feeView.setVisibility(View.GONE);
            moneyInput.setText("");
            jzInput.setText("");
            feeInput.setText("");
            return;
        }

        //按照输入格式，判断输入数据中数据的合法性
        String money = moneyInput.getText().toString();
        String ljz = jzInput.getText().toString();
        String fee = feeInput.getText().toString();

        // The checks run in order, so each Float.valueOf only sees a string that already passed
        // isNumber. The amount must be at least 10, and the fee must lie in 0 to 1.5 inclusive.
        if(!isNumber(money)) {
            ToastUtils.showToast(R.string.toast_jj_buy_empty_money);
            return;
        } else if( Float.valueOf(money) < 10) {
            ToastUtils.showToast(R.string.toast_jj_buy_money_less);
            return;
        } else if( !isNumber(ljz) ){
            ToastUtils.showToast(R.string.toast_jj_buy_empty_jz);
            return;
        } else if ( !isNumber(fee) ) {
            ToastUtils.showToast(R.string.toast_jj_dingtou_empty_buy_fee_percent);
            return;
        } else if( Float.valueOf(fee) < 0 || Float.valueOf(fee) > 1.5) {
            ToastUtils.showToast(R.string.toast_jj_dingtou_buy_fee_out_range);
            return;
        }

        //计算
        double fee1 = FundCalculator.deductTax(Double.valueOf(money),Double.valueOf(fee));
        NetValue netValue = new NetValue();
        // The entered net value is carried as text inside a NetValue, the form getNumberByAmount
        // takes.
        netValue.netValue = ljz;
        double result = FundCalculator.getNumberByAmount(netValue,Double.valueOf(money),Double.valueOf(fee));

        //显示结果
        costView.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.VISIBLE);
        feeView.setVisibility(View.VISIBLE);
        feeView.setText(String.format("手续费：%.2f元", FundCalculator.roundTwo(fee1)));
        costView.setText(String.format("成交份额：%.2f份",FundCalculator.roundTwo(result)));
    }

}

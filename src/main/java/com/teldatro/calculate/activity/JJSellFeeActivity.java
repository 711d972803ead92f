/*
 * Computes the fee and confirmed amount for a fund sale. It validates the quantity, net value and
 * fee rate, and gets the fee from FundCalculator.calcByRate. The confirmed amount is quantity
 * times net value minus that fee, and both are shown rounded to two decimals. The clear button
 * hides the results and empties the inputs.
 */
package com.teldatro.calculate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teldatro.calculate.R;
import com.teldatro.calculate.util.FundCalculator;
import com.teldatro.calculate.util.ToastUtils;

/**
 * 基金卖出手续费确认金额计算Activity
 */
public class JJSellFeeActivity extends BaseActivity implements View.OnClickListener {

	private EditText moneyEdit;
	private EditText netValueEdit;
	private EditText feeRateEdit;

	private TextView feeResultText;
	private TextView costText;
	private TextView feeText;

	private Button calculateButton;
	private Button clearButton;

	@Override
	public void onClick(View view) {
		// Any click other than clear is treated as calculate.
		if (view.getId() == R.id.jj_buy_clear) {
			this.feeResultText.setVisibility(View.GONE);
			this.costText.setVisibility(View.GONE);
			this.feeText.setVisibility(View.GONE);

			this.moneyEdit.setText("");
			this.netValueEdit.setText("");
			this.feeRateEdit.setText("");
		} else {
			String money = this.moneyEdit.getText().toString();
			String jz = this.netValueEdit.getText().toString();
			String percent = this.feeRateEdit.getText().toString();

			// isNumber also rejects empty fields, so each blank input gets its own toast.
			if (!isNumber(money)) {
				ToastUtils.showToast(R.string.toast_jj_sell_empty_fe);
			} else if (!isNumber(jz)) {
				ToastUtils.showToast(R.string.toast_jj_buy_empty_jz);
			} else if (!isNumber(percent)) {
				ToastUtils.showToast(R.string.toast_jj_sell_empty_fee_percent);
			} else if (Float.valueOf(percent) < 0 || Float.valueOf(percent) > 1.5) {
				ToastUtils.showToast(R.string.toast_jj_sell_fee_out_range);
			} else {
				double feeMoney = FundCalculator.calcByRate(Double.valueOf(money),
						Double.valueOf(jz), Double.valueOf(percent));
				this.costText.setVisibility(View.VISIBLE);
				this.feeResultText.setVisibility(View.VISIBLE);
				this.feeText.setVisibility(View.VISIBLE);
				// E.g. 1000 × 1.2 = 1200; if calcByRate returns 6, the confirmed amount is 1194.
				double costMoney = Double.valueOf(money) * Double.valueOf(jz) - feeMoney;

				this.feeText.setText(String.format("手续费：%.2f元", FundCalculator.roundTwo(feeMoney)));
				this.costText.setText(String.format("确认金额：%.2f元", FundCalculator.roundTwo(costMoney)));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jj_sell_fee);
		this.moneyEdit = (EditText) findViewById(R.id.jj_buy_money);
		this.netValueEdit = (EditText) findViewById(R.id.jj_buy_jz);
		this.feeRateEdit = (EditText) findViewById(R.id.jj_buy_fee);

		this.feeResultText = (TextView) findViewById(R.id.jj_buy_result);
		this.costText = (TextView) findViewById(R.id.jj_buy_cost);
		this.feeText = (TextView) findViewById(R.id.jj_buy_fe);

		this.calculateButton = (Button) findViewById(R.id.jj_buy_calculate);
		this.clearButton = (Button) findViewById(R.id.jj_buy_clear);

		this.clearButton.setOnClickListener(this);
		this.calculateButton.setOnClickListener(this);

		// Starts the screen in the cleared state, with the result views hidden.
		this.onClick(this.clearButton);
	}
}

/*
 * Collects a fund code, holding period, buy amount, fee rates and dividend mode for a one-time
 * purchase, checks them, then runs the simulation on a background task and opens the result
 * screen. Clicking calculate validates the fields, shows the loading dialog and starts
 * CalculateTask. The task loads net values and dividends into the cached fields, builds a
 * FundSnapshot from the current views and calls FundCalculator. onPostExecute passes a TradeResult
 * to JJBuySimpleResultActivity through MyApplication.instance.dataSource, or shows the error
 * message. The two dividend checkboxes are linked so that checking one unchecks the other, and the
 * checked one cannot be unchecked directly.
 */
package com.teldatro.calculate.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.teldatro.calculate.MyApplication;
import com.teldatro.calculate.R;
import com.teldatro.calculate.exception.CalcException;
import com.teldatro.calculate.model.DividendRecord;
import com.teldatro.calculate.model.FundSnapshot;
import com.teldatro.calculate.model.NetValue;
import com.teldatro.calculate.model.TradeResult;
import com.teldatro.calculate.util.DateUtil;
import com.teldatro.calculate.util.FundCalculator;
import com.teldatro.calculate.util.FundRepository;
import com.teldatro.calculate.util.ToastUtils;
import com.teldatro.calculate.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 指定基金，一次性买入
 */
public class JJBuySimpleActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * mCashCheckBox selects cash dividends and mInvestCheckBox selects reinvestment. Only the cash
     * box state is passed to the calculation, so reinvestment simply means "cash unchecked".
     */
    private CheckBox mCashCheckBox, mInvestCheckBox;
    private EditText mCodeEdit, mCostEdit, mSellEdit, mMoneyEdit;
    private TextView mStartView, mEndView;
    private Button mClearButton, mCalculateButton;

    // 缓存的净值、分红信息
    private List<NetValue> navList;
    /**
     * Both lists are reloaded for the entered code on every CalculateTask run and read by
     * buildCalculationInput in that same run. The first entry of navList supplies the earliest
     * allowed start date.
     */
    private List<DividendRecord> dividendList;

    /**
     * Shown in onClick just before the task starts, and dismissed in onPostExecute whatever the
     * outcome.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jj_buy_simple);
        mCashCheckBox = (CheckBox) findViewById(R.id.jj_dingtou_xianjin);
        mInvestCheckBox = (CheckBox) findViewById(R.id.jj_dingtou_touzi);
        mCodeEdit = (EditText) findViewById(R.id.jj_dingtou_code);
        mStartView = (TextView) findViewById(R.id.jj_dingtou_start);
        mEndView = (TextView) findViewById(R.id.jj_dingtou_end);
        mCostEdit = (EditText) findViewById(R.id.jj_dingtou_cost);
        mMoneyEdit = (EditText) findViewById(R.id.jj_dingtou_money);
        mClearButton = (Button) findViewById(R.id.jj_dingtou_clear);
        mCalculateButton = (Button) findViewById(R.id.jj_dingtou_calculate);
        mSellEdit = (EditText) findViewById(R.id.jj_dingtou_sell);
        loadingDialog = new LoadingDialog(this);

        mCashCheckBox.setOnCheckedChangeListener(this);
        mInvestCheckBox.setOnCheckedChangeListener(this);
        mClearButton.setOnClickListener(this);
        mCodeEdit.setOnClickListener(this);
        mStartView.setOnClickListener(this);
        mEndView.setOnClickListener(this);
        mCalculateButton.setOnClickListener(this);

        // The end date starts empty, which the calculation treats as still holding today with no
        // sell.
        setDefaultStartDate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // JJSearchActivity is started with request code 0 and returns the chosen code in the
        // "code" extra. The request code is not checked, so any OK result with data fills the
        // field.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            String code = data.getStringExtra("code");
            mCodeEdit.setText(code);
        }
    }

    /**
     * Traces: checking one box unchecks the other. Unchecking a box while the other is also
     * unchecked re-checks it, so the user cannot leave both empty.
     */
    private void syncCheckBoxes(boolean newChecked, CheckBox checkBox, CheckBox otherCheckBox) {
        if (newChecked) {
            otherCheckBox.setChecked(false);
        } else if (!otherCheckBox.isChecked()) {
            checkBox.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The setChecked calls in syncCheckBoxes fire this listener again for the other box. That
        // nested call sees newChecked false while this box is checked, so it changes nothing
        // further.
        if (buttonView == mInvestCheckBox) {
            syncCheckBoxes(isChecked, mInvestCheckBox, mCashCheckBox);
        } else if (buttonView == mCashCheckBox) {
            syncCheckBoxes(isChecked, mCashCheckBox, mInvestCheckBox);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void setDefaultStartDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
        // 默认的开始日期是当前时间的前一年
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mStartView.setText(dateFormat.format(cal.getTime()));
    }

    /**
     * Returns {year, zero-based month, day} as DatePickerDialog expects, e.g. a month part "05"
     * becomes 4. Empty text falls back to today.
     */
    private int[] parseDateParts(String dateString) {
        int[] dateParts = new int[3];
        if (TextUtils.isEmpty(dateString)) {
            Calendar cal = Calendar.getInstance();
            dateParts[0] = cal.get(Calendar.YEAR);
            dateParts[1] = cal.get(Calendar.MONTH);
            dateParts[2] = cal.get(Calendar.DAY_OF_MONTH);
        } else {
            // Assumes yyyy-MM-dd. Text with fewer than three parts or non-digits throws here.
            String[] parts = dateString.split("-");
            dateParts[0] = Integer.valueOf(parts[0]);
            dateParts[1] = Integer.valueOf(parts[1]) - 1;
            dateParts[2] = Integer.valueOf(parts[2]);
        }
        return dateParts;
    }

    private boolean isStartAfterToday() {
        // 检查开始日期是否比计算当天晚
        Calendar today = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String todayString = df.format(today.getTime());
        // A plain string comparison orders dates correctly only because both sides are
        // fixed-width, zero-padded yyyy-MM-dd.
        return mStartView.getText().toString().compareTo(todayString) > 0;
    }

    private boolean isEndBeforeStart() {
        // 检查结束日期是否比开始日期早
        String endText = mEndView.getText().toString();
        // An empty end date passes. An end equal to the start is rejected as well, because of >=
        // 0.
        return !TextUtils.isEmpty(endText)
                && mStartView.getText().toString().compareTo(endText) >= 0;
    }

    /**
     * Defaults for empty fields: buy money 1000, buy fee rate 0.15, sell fee rate 0. The sell fee
     * is read only when an end date is set.
     */
    private FundSnapshot buildCalculationInput() {
        FundSnapshot input = new FundSnapshot();
        String number = mMoneyEdit.getText().toString();
        input.buyMoney = Float.valueOf(TextUtils.isEmpty(number) ? "1000" : number);
        input.netValues = navList;
        input.dividends = dividendList;
        String fee = mCostEdit.getText().toString();
        input.buyFeeRate = Double.valueOf(TextUtils.isEmpty(fee) ? "0.15" : fee);
        input.cashDividend = mCashCheckBox.isChecked();
        input.startDate = mStartView.getText().toString();
        String endDate = mEndView.getText().toString();
        // An empty end date means the calculation runs to today with hasSell false, and
        // sellFeeRate is left unset.
        if (TextUtils.isEmpty(endDate)) {
            endDate = DateUtil.todayString();
            input.hasSell = false;
        } else {
            input.hasSell = true;
            fee = mSellEdit.getText().toString();
            input.sellFeeRate = Double.valueOf(TextUtils.isEmpty(fee) ? "0" : fee);
        }
        input.endDate = endDate;
        return input;
    }

    private class CalculateTask extends
            AsyncTask<String, Void, Object> {

        /**
         * Any exception, including a failed load, comes back as the result object instead of being
         * thrown. onPostExecute then tells the outcomes apart by type.
         */
        protected Object runCalculation(String... params) {
            Object result = null;
            try {
                // Keeps only the text before the first "(", so a value like "code(name)" yields
                // just the code.
                String code = mCodeEdit.getText().toString().split("\\(")[0];
                navList = FundRepository.loadNavs(code);
                dividendList = FundRepository.loadDividends(code);
                // The first net value's date is used as the earliest date data exists for. An
                // empty list throws here and is caught below.
                String minDate = navList.get(0).date;
                String start = mStartView.getText().toString();
                // A start date earlier than the available data is not computed. It returns a
                // CalcException carrying minDate, whose message is then toasted.
                if (start.compareTo(minDate) < 0) {
                    result = new CalcException(2, minDate);
                } else {
                    result = FundCalculator.calcFundRecord(true, buildCalculationInput());
                }
            } catch (Exception e) {
                result = e;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected Object doInBackground(String... params) {
            return runCalculation(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            if (result == null) {
                ToastUtils.showToast(R.string.toast_unkown_error);
            } else if (result instanceof TradeResult) {
                // This must be set before startActivity, because the result screen reads
                // dataSource when it is constructed.
                MyApplication.instance.dataSource = (TradeResult) result;
                Intent intent = new Intent(JJBuySimpleActivity.this, JJBuySimpleResultActivity.class);
                startActivity(intent);
            } else {
                Exception e = (Exception) result;
                ToastUtils.showToast(e.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each calculate check shows one toast and breaks at the first failure, so later checks
        // are skipped.
        switch (v.getId()) {
            case R.id.jj_dingtou_clear:
                mInvestCheckBox.setChecked(true);
                mCostEdit.setText("");
                mCodeEdit.setText("");
                mStartView.setText("");
                mEndView.setText("");
                mMoneyEdit.setText("");
                mSellEdit.setText("");
                setDefaultStartDate();
                break;
            case R.id.jj_dingtou_calculate:
                String fee = mCostEdit.getText().toString();
                String sellFee = mSellEdit.getText().toString();
                if (TextUtils.isEmpty(mCodeEdit.getText())) {
                    ToastUtils.showToast(R.string.toast_jj_buy_simple_code_empty);
                    break;
                }
                if (isStartAfterToday()) {
                    ToastUtils.showToast(R.string.toast_jj_buy_simple_start_bigger_current);
                    break;
                }
                if (isEndBeforeStart()) {
                    ToastUtils.showToast(R.string.toast_jj_buy_simple_end_smaller_start);
                    break;
                }
                // Empty money is allowed and becomes 1000. A non-empty value must pass isNumber
                // and be at least 10, e.g. "5" is rejected.
                if (!TextUtils.isEmpty(mMoneyEdit.getText())
                        && (!isNumber(mMoneyEdit.getText().toString()) || Double.valueOf(mMoneyEdit.getText().toString()) < 10)) {
                    ToastUtils.showToast(R.string.toast_jj_buy_simple_buy_money_less);
                    break;
                }
                // 做下限制，只让输入0-1.5
                if (!TextUtils.isEmpty(fee)
                        && (!isNumber(fee) || Double.valueOf(fee) < 0 || Double.valueOf(fee) > 1.5)) {
                    ToastUtils.showToast(R.string.toast_jj_dingtou_buy_fee_out_range);
                    break;
                }
                // 做下限制，只让输入0-1.5
                if (!TextUtils.isEmpty(sellFee) && (!isNumber(sellFee) || Float.valueOf(sellFee) < 0 || Float.valueOf(sellFee) > 1.5)) {
                    ToastUtils.showToast(R.string.toast_jj_buy_simple_sell_out_range);
                    break;
                }
                loadingDialog.show();
                new CalculateTask().execute();
                break;
            case R.id.jj_dingtou_code:
                Intent intent = new Intent(this, JJSearchActivity.class);
                // The picked code arrives in onActivityResult.
                startActivityForResult(intent, 0);
                break;
            case R.id.jj_dingtou_end:
                // An empty end date opens the picker at today.
                final int[] ends = parseDateParts(mEndView.getText().toString());
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1. Zero-padded month and day keep
                        // the yyyy-MM-dd form that the string comparisons rely on.
                        mEndView.setText(String.format("%4d-%02d-%02d", year, monthOfYear + 1,
                                dayOfMonth));
                    }
                }, ends[0], ends[1], ends[2]).show();
                break;
            case R.id.jj_dingtou_start:
                final int[] starts = parseDateParts(mStartView.getText().toString());
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mStartView.setText(String.format("%4d-%02d-%02d", year, monthOfYear + 1,
                                dayOfMonth));
                    }
                }, starts[0], starts[1], starts[2]).show();
                break;
        }
    }
}

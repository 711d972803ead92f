/*
 * Runs the regular-investment screen. The user enters a fund code, weekly or monthly timing, start
 * and end dates, a fee rate and an amount, and onClick checks them in order. CalculateTask then
 * loads net values and dividends for the code into navList and dividendList. buildParams turns
 * those lists and the inputs into a FundInfo, and FundCalculator.calculateFund works it out. A
 * FundDetail result is stored on MyApplication.instance for JJDingtouResultActivity to read. Dates
 * are kept as zero-padded "yyyy-MM-dd" text, so plain string comparison orders them like dates.
 */
package com.teldatro.calculate.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldatro.calculate.MyApplication;
import com.teldatro.calculate.R;
import com.teldatro.calculate.exception.CalcException;
import com.teldatro.calculate.model.DividendRecord;
import com.teldatro.calculate.model.FundDetail;
import com.teldatro.calculate.model.FundInfo;
import com.teldatro.calculate.model.NetValue;
import com.teldatro.calculate.util.DateUtil;
import com.teldatro.calculate.util.FundCalculator;
import com.teldatro.calculate.util.FundRepository;
import com.teldatro.calculate.util.ToastUtils;
import com.teldatro.calculate.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class JJDingtouActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Week/month and invest/cash form two pairs; onCheckedChanged keeps exactly one box of each
	 * pair checked.
	 */
	private CheckBox weekCheckBox;
	private CheckBox monthCheckBox;
	private CheckBox cashCheckBox;
	private CheckBox investCheckBox;
	private Spinner daySpinner;
	private EditText codeEdit;
	private TextView startDateText;
	private TextView endDateText;
	private EditText feeEdit;
	private EditText moneyEdit;
	private Button clearButton;
	private Button calculateButton;
	private LoadingDialog loadingDialog;

	/**
	 * Written by CalculateTask on its background thread just before buildParams copies them into
	 * FundInfo; null until the first calculation.
	 */
	private List<NetValue> navList;
	private List<DividendRecord> dividendList;

	// week names to display on spinner
	private String weekNames[] = { "星期一", "星期二", "星期三", "星期四", "星期五" };

	// month day names to display on spinner
	private String monthDayNames[] = { "1号", "2号", "3号", "4号", "5号", "6号", "7号",
			"8号", "9号", "10号", "11号", "12号", "13号", "14号", "15号", "16号", "17号",
			"18号", "19号", "20号", "21号", "22号", "23号", "24号", "25号", "26号",
			"27号", "28号", "29号", "30号", "31号" };

	// sync two check boxes to ensure exactly one of them is checked
	private void syncCheckBoxes(boolean isChecked, CheckBox first, CheckBox second) {
		// Checking first unchecks second, which calls back with second unchecked; that call sees
		// first checked and does nothing. Unchecking first while second is already off re-checks
		// first, so the user can never clear both.
		if (isChecked) {
			second.setChecked(false);
		} else if (!second.isChecked()) {
			first.setChecked(true);
		}
	}

	// parse date to int array, [year, month(0-11), day]
	private int[] parseDate(String dateString) {
		// The month is shifted to Calendar's 0-based form for DatePickerDialog: "yyyy-03-05" gives
		// [yyyy, 2, 5]. Empty text falls back to today.
		int result[] = new int[3];

		if (TextUtils.isEmpty(dateString)) {
			Calendar calendar = Calendar.getInstance();
			result[0] = calendar.get(Calendar.YEAR);
			result[1] = calendar.get(Calendar.MONTH);
			result[2] = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			String parts[] = dateString.split("-");
			result[0] = Integer.valueOf(parts[0]);
			result[1] = Integer.valueOf(parts[1]) - 1;
			result[2] = Integer.valueOf(parts[2]);
		}

		return result;
	}

	// refresh spinner options based on week or month button checked state
	private void refreshDayOptions() {
		String dataItems[];
		if (weekCheckBox.isChecked()) {
			dataItems = weekNames;
		} else {
			dataItems = monthDayNames;
		}

		// A new adapter puts the selection back at position 0, so switching between week and month
		// resets investDay to 1.
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, dataItems);
		daySpinner.setAdapter(spinnerAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// JJSearchActivity returns the pick as "code(name)"; the whole string is shown, and the
		// code part is split off later in CalculateTask.
		if (resultCode == RESULT_OK && data != null) {
			String code = data.getStringExtra("code");
			codeEdit.setText(code);
		}
	}

	// reset start date to one year ago
	@SuppressLint("SimpleDateFormat")
	private void resetStartDate() {
		Calendar calendar = Calendar.getInstance();
		// One year before today, formatted the same way the date pickers write it.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		startDateText.setText(simpleDateFormat.format(calendar.getTime()));
	}

	// check start date to see if its bigger than current date
	@SuppressLint("SimpleDateFormat")
	private boolean isStartInFuture() {
		Calendar calendar = Calendar.getInstance();

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = simpleDateFormat.format(calendar.getTime());

		// Lexicographic comparison is valid only because both strings are zero-padded yyyy-MM-dd.
		if (startDateText.getText().toString().compareTo(dateString) > 0) {
			return true;
		} else {
			return false;
		}
	}

	// check start date to see if its bigger than end date
	private boolean isEndBeforeStart() {
		String endDate = endDateText.getText().toString();

		// An empty end date means today (see buildParams), so it cannot fall before a start date
		// that already passed isStartInFuture.
		if (!TextUtils.isEmpty(endDate)) {
			if (startDateText.getText().toString().compareTo(endDate) > 0) {
				return true;
			}
		}

		return false;
	}

	// build fund info object from gui elements
	private FundInfo buildParams() {
		FundInfo fundInfo = new FundInfo();

		String moneyString = moneyEdit.getText().toString();
		// A blank amount becomes 1000 and a blank fee rate 0.15; onClick has already rejected
		// non-blank values that are not numbers or are out of range.
		fundInfo.money = Float.valueOf(TextUtils.isEmpty(moneyString) ? "1000" : moneyString);

		fundInfo.netValues = navList;

		fundInfo.weekly = weekCheckBox.isChecked();
		fundInfo.dividends = dividendList;

		String buyFeeString = feeEdit.getText().toString();
		fundInfo.buyFeeRate = Float.valueOf(TextUtils.isEmpty(buyFeeString) ? "0.15" : buyFeeString);

		// Spinner position plus one: weekly gives 1–5 for Monday–Friday, monthly gives 1–31 for
		// the day of month.
		fundInfo.investDay = daySpinner.getSelectedItemPosition() + 1;
		fundInfo.cashDividend = cashCheckBox.isChecked();

		fundInfo.startDate = startDateText.getText().toString();
		String endDateString = endDateText.getText().toString();
		fundInfo.endDate = TextUtils.isEmpty(endDateString) ? DateUtil.todayString() : endDateString;

		return fundInfo;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Only the timing pair changes what the spinner offers, so only it refreshes the options.
		if (button == weekCheckBox) {
			syncCheckBoxes(isChecked, weekCheckBox, monthCheckBox);
			refreshDayOptions();
		} else if (button == monthCheckBox) {
			syncCheckBoxes(isChecked, monthCheckBox, weekCheckBox);
			refreshDayOptions();
		} else if (button == investCheckBox) {
			syncCheckBoxes(isChecked, investCheckBox, cashCheckBox);
		} else if (button == cashCheckBox) {
			syncCheckBoxes(isChecked, cashCheckBox, investCheckBox);
		}
	}

	@Override
	public void onClick(View view) {
		// The checks run in order and only the first failure is toasted. A blank fee or amount
		// passes here and is defaulted in buildParams.
		switch (view.getId()) {
		case R.id.jj_dingtou_calculate: // calculate button clicked
			String buyFee = feeEdit.getText().toString();
			String buyMoney = moneyEdit.getText().toString();

			if (TextUtils.isEmpty(codeEdit.getText())) {
				ToastUtils.showToast(R.string.toast_jj_dingtou_code_empty);
			} else if (isStartInFuture()) {
				ToastUtils.showToast(R.string.toast_jj_dingtou_start_bigger_current);
			} else if (isEndBeforeStart()) {
				ToastUtils.showToast(R.string.toast_jj_dingtou_end_smaller_start);
			} else if (!TextUtils.isEmpty(buyFee)
					&& (!isNumber(buyFee) || Double.valueOf(buyFee) < 0 || Double.valueOf(buyFee) > 1.5)) {
				ToastUtils.showToast(R.string.toast_jj_dingtou_buy_fee_out_range);
			} else if (!TextUtils.isEmpty(buyMoney) && (!isNumber(buyMoney) || Float.parseFloat(buyMoney) < 10)) {
				ToastUtils.showToast(R.string.toast_jj_dingtou_bug_money_less);
			} else {
				// Shown before the task starts; CalculateTask.onPostExecute dismisses it on every
				// outcome.
				loadingDialog.show();
				new CalculateTask().execute();
			}
			break;

		case R.id.jj_dingtou_clear: // clear button clicked
			// setChecked only calls the listener when the state changes; when it does, the partner
			// box is unchecked and the spinner is rebuilt.
			weekCheckBox.setChecked(true);
			investCheckBox.setChecked(true);

			feeEdit.setText("");
			codeEdit.setText("");
			startDateText.setText("");
			endDateText.setText("");
			moneyEdit.setText("");

			// The start date is never left empty: after clearing it goes back to one year ago.
			resetStartDate();

			break;

		case R.id.jj_dingtou_start: // start date clicked
			// Each picker opens on the field's current date, or on today when the field is empty.
			int startDate[] = parseDate(startDateText.getText().toString());

			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// monthOfYear is 0-based, hence +1; %02d padding keeps later string
							// comparisons valid.
							startDateText.setText(String.format("%4d-%02d-%02d",
									year, monthOfYear + 1, dayOfMonth));
						}
					}, startDate[0], startDate[1], startDate[2]);
			dialog.show();

			break;

		case R.id.jj_dingtou_end: // end date clicked
			int endDate[] = parseDate(endDateText.getText().toString());

			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							endDateText.setText(String.format("%4d-%02d-%02d",
									year, monthOfYear + 1, dayOfMonth));
						}
					}, endDate[0], endDate[1], endDate[2]);
			dialog.show();

			break;

		case R.id.jj_dingtou_code: // code button clicked
			// Request code 0; the chosen fund comes back through onActivityResult.
			startActivityForResult(new Intent(JJDingtouActivity.this,
					JJSearchActivity.class), 0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jj_dingtou);

		daySpinner = (Spinner) findViewById(R.id.jj_dingtou_spinner);
		weekCheckBox = (CheckBox) findViewById(R.id.jj_dingtou_week);
		monthCheckBox = (CheckBox) findViewById(R.id.jj_dingtou_month);
		cashCheckBox = (CheckBox) findViewById(R.id.jj_dingtou_xianjin);
		investCheckBox = (CheckBox) findViewById(R.id.jj_dingtou_touzi);

		codeEdit = (EditText) findViewById(R.id.jj_dingtou_code);
		startDateText = (TextView) findViewById(R.id.jj_dingtou_start);
		endDateText = (TextView) findViewById(R.id.jj_dingtou_end);
		feeEdit = (EditText) findViewById(R.id.jj_dingtou_cost);
		moneyEdit = (EditText) findViewById(R.id.jj_dingtou_money);

		clearButton = (Button) findViewById(R.id.jj_dingtou_clear);
		calculateButton = (Button) findViewById(R.id.jj_dingtou_calculate);

		loadingDialog = new LoadingDialog(this);

		weekCheckBox.setOnCheckedChangeListener(this);
		monthCheckBox.setOnCheckedChangeListener(this);
		cashCheckBox.setOnCheckedChangeListener(this);
		investCheckBox.setOnCheckedChangeListener(this);

		clearButton.setOnClickListener(this);
		codeEdit.setOnClickListener(this);
		startDateText.setOnClickListener(this);
		endDateText.setOnClickListener(this);
		calculateButton.setOnClickListener(this);

		// Fills the spinner to match whichever timing box the layout starts checked, then sets the
		// default start date.
		refreshDayOptions();
		resetStartDate();
	}

	/**
	 * The spinner never gets this listener; buildParams reads its selection directly.
	 */
	@Override
	public void onItemSelected(AdapterView<?> view, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> view) {

	}

	// load fund net values and dividends, then do calculation
	private class CalculateTask extends AsyncTask<String, Void, Object> {

		protected Object calculate(String... params) {
			Object result;

			try {
				// Keeps the text before "(": "123456(Name)" gives "123456", and a bare code passes
				// through unchanged.
				String code = JJDingtouActivity.this.codeEdit.getText().toString().split("\\(")[0];
				JJDingtouActivity.this.navList = FundRepository.loadNavs(code);
				JJDingtouActivity.this.dividendList = FundRepository.loadDividends(code);

				// The first net value's date is taken as the earliest available. An empty list
				// throws here, and the catch below turns that into the result.
				String minDate = JJDingtouActivity.this.navList.get(0).date;

				if (JJDingtouActivity.this.startDateText.getText().toString().
					compareTo(minDate) < 0) {
					// A start date before the data begins is reported as a CalcException carrying
					// minDate, not passed on to the calculator.
					result = new CalcException(2, minDate);
				} else {
					result = FundCalculator.calculateFund(JJDingtouActivity.this.buildParams());
				}

			} catch (Exception e) {
				// Exceptions are returned, not thrown, so onPostExecute can show their message on
				// the main thread.
				result = e;
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected Object doInBackground(String... params) {
			return calculate(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();

			// Null can only come from calculateFund. A FundDetail is handed to the result screen
			// through the application object, and anything else is shown as an exception message.
			if (result == null) {
				ToastUtils.showToast(R.string.toast_unkown_error);
			} else if (result instanceof FundDetail) {
				MyApplication.instance.dingtouResult = (FundDetail) result;
				Intent intent = new Intent(JJDingtouActivity.this, JJDingtouResultActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showToast(((Exception) result).getMessage());
			}
		}
	}
}

/*
 * Lets the user pick a fund and returns it to the caller. On each resume, LoadFundsTask reads the
 * fund list from a zipped asset, drops names containing 货币 or 债, and parses the saved history.
 * Typed text filters the list by code or name substring, and empty text shows the history. A pick
 * moves the fund to the front of the history and returns "code(name)" with RESULT_OK. The history
 * is written to preferences in onDestroy.
 */
package com.teldatro.calculate.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldatro.calculate.R;
import com.teldatro.calculate.adapter.SearchResultAdapter;
import com.teldatro.calculate.model.NamePair;
import com.teldatro.calculate.util.ZipUtil;
import com.teldatro.calculate.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class JJSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private EditText inputEdit;
	private ListView resultList;
	private TextView historyText;
	private LoadingDialog loadingDialog;
	private ImageView backImage;

	/**
	 * Written by LoadFundsTask's background thread and read on the main thread. A non-null
	 * allFunds means loading is finished.
	 */
	private volatile ArrayList<NamePair> allFunds;
	private volatile ArrayList<NamePair> historyFunds;

	// parse funds from comma separated "code|name" entries
	private ArrayList<NamePair> parseFunds(String itemString) {
		ArrayList<NamePair> items = new ArrayList<NamePair>();

		if (!TextUtils.isEmpty(itemString)) {
			// Expects "code|name" entries joined by commas, the format saveHistory writes. Each
			// entry must contain "|" or parts[1] throws.
			String parts[] = itemString.split(",");

			for (String part : parts) {
				NamePair namePair = new NamePair();

				// "|" is escaped because split takes a regex. Reusing parts does not disturb the
				// loop, which already holds the original array.
				parts = part.split("\\|");
				namePair.name = parts[1];
				namePair.code = parts[0];

				items.add(namePair);
			}
		}

		return items;
	}

	// save history funds to user preference
	private void saveHistory(List<NamePair> funds) {
		StringBuffer buffer = new StringBuffer();
		SharedPreferences.Editor editor;

		for (NamePair fund : funds) {
			if (buffer.length() > 0) {
				buffer.append(",");
			}

			buffer.append(fund.code + "|" + fund.name);
		}

		// commit writes synchronously, so the history is stored before onDestroy returns.
		editor = this.getPreferences(MODE_PRIVATE).edit();
		editor.putString("history", buffer.toString());
		editor.commit();
	}

	// load history funds from user preference
	private String loadHistory() {
		// Null when nothing has been saved; parseFunds then gives an empty list.
		return this.getPreferences(MODE_PRIVATE).getString("history", null);
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Input typed before loading finishes is ignored here; finishLoad re-runs this with the
		// current text.
		if (allFunds != null) {
			String searchText = editable.toString();
			ArrayList<NamePair> funds;

			if (editable.length() > 0) {
				funds = new ArrayList<NamePair>();

				for (NamePair fund : this.allFunds) {
					// A case-sensitive substring match on either field.
					if (fund.code.contains(searchText) || fund.name.contains(searchText)) {
						funds.add(fund);
					}
				}

				historyText.setText("检索结果");
				historyText.setVisibility(View.VISIBLE);
			} else {
				funds = this.historyFunds;
				// The history header is hidden when there is no history to show.
				historyText.setVisibility(historyFunds.size() > 0 ? View.VISIBLE : View.GONE);
				historyText.setText("历史记录");
			}

			SearchResultAdapter searchResultAdapter = new SearchResultAdapter(this, funds, searchText);
			resultList.setAdapter(searchResultAdapter);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence c, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jj_search);

		this.inputEdit = (EditText) findViewById(R.id.jj_search_input);
		this.resultList = (ListView) findViewById(R.id.jj_search_result);
		this.historyText = (TextView) findViewById(R.id.jj_search_history);
		this.inputEdit.addTextChangedListener(this);

		this.backImage = (ImageView) findViewById(R.id.jj_dingtou_back);
		this.resultList.setOnItemClickListener(this);
		this.backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				JJSearchActivity.this.finish();
			}
		});

		loadingDialog = new LoadingDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// historyFunds is still null if the screen closes before loading finishes, and then
		// nothing is saved.
		if (this.historyFunds != null) {
			this.saveHistory(this.historyFunds);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long rowId) {
		SearchResultAdapter adapter = (SearchResultAdapter) parent.getAdapter();
		NamePair namePair = (NamePair) adapter.getItem(position);

		boolean inHistory = false;

		// Index iteration survives the move: entries before i shift up one and those after i stay
		// put. Because a fund already in the history is moved, not added, each code appears at
		// most once.
		for (int i = 0; i < historyFunds.size(); i++) {
			NamePair historyFund = historyFunds.get(i);
			if (historyFund.code.equals(namePair.code)) {
				historyFunds.remove(historyFund);
				historyFunds.add(0, historyFund);

				inHistory = true;
			}
		}

		if (!inHistory) {
			historyFunds.add(0, namePair);
		}

		Intent intent = new Intent();
		// JJDingtouActivity later splits this text at "(" to recover the code.
		intent.putExtra("code", namePair.code + "(" + namePair.name + ")");
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	// load fund list from zipped asset without money and bond funds, then load history
	private class LoadFundsTask extends AsyncTask<Void, Void, Void> {

		protected Void loadFunds(Void... arg0) {
			String listString = ZipUtil.readZippedAsset(JJSearchActivity.this, "JJCodes.zip");

			ArrayList<NamePair> funds = parseFunds(listString);

			ArrayList<NamePair> newFunds = new ArrayList<NamePair>();
			for (NamePair fund : funds) {
				if (!fund.name.contains("货币") && !fund.name.contains("债")) {
					newFunds.add(fund);
				}
			}
			// set history before publishing the list, so the main thread never sees allFunds without it
			JJSearchActivity.this.historyFunds = JJSearchActivity.this.parseFunds(loadHistory());

			JJSearchActivity.this.allFunds = newFunds;

			return null;
		}

		@Override
		protected Void doInBackground(Void[] arg0) {
			return loadFunds(arg0);
		}

		protected void finishLoad(Void result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();

			// Re-runs the filter so the list fills with results for the current input, or the
			// history if it is empty.
			JJSearchActivity.this.afterTextChanged(JJSearchActivity.this.inputEdit.getText());
		}

		@Override
		protected void onPostExecute(Void result) {
			finishLoad(result);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so both lists are re-read each time the screen returns.
		new LoadFundsTask().execute();
	}

	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
	}
}

/*
 * Shows the FundDetail that JJDingtouActivity stored in MyApplication.instance.dingtouResult as a
 * list through ResultAdapter. That field must be set before this screen opens.
 */
package com.teldatro.calculate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.teldatro.calculate.MyApplication;
import com.teldatro.calculate.R;
import com.teldatro.calculate.adapter.ResultAdapter;

public class JJDingtouResultActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jj_dingtou_result);

		ListView listView = (ListView) findViewById(R.id.jj_dingtou_result_listview);
		listView.setAdapter(new ResultAdapter(this, MyApplication.instance.dingtouResult));
	}
}

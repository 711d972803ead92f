/*
 * Custom action-bar layout that inflates actionbar_base into itself and configures the back
 * button, title and right-hand text from XML attributes. Pressing back finishes the hosting
 * Activity, and the setters let code change the title or right-hand text later.
 */
package com.teldatro.calculate.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldatro.calculate.R;

/**
 * 第一个自定义属性是返回键(默认有),第二个右侧文字(默认无),第三个是标题
 *
 */
public class BaseActionBar extends FrameLayout {
	private ImageView backButton;
	private TextView titleView;
	private TextView moreView;

	public BaseActionBar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		LayoutInflater.from(context).inflate(R.layout.actionbar_base, this,
				true);
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
				R.styleable.BaseActionBar);
		// The cast requires the view's context to be an Activity itself; any other context type
		// fails with a ClassCastException on click.
		findViewById(R.id.jj_dingtou_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						((Activity) v.getContext()).finish();
					}
				});
		// The back button is shown when the attribute is missing, because the default is true.
		boolean hasBackButton=typedArray.getBoolean(R.styleable.BaseActionBar_backVisible,true);
		backButton=(ImageView)findViewById(R.id.jj_dingtou_back);
		backButton.setVisibility(hasBackButton?VISIBLE:GONE);
		titleView=(TextView)findViewById(R.id.jj_dingtou_title);
		String titleText=typedArray.getString(R.styleable.BaseActionBar_titleText);
		titleView.setText(titleText);
		// The title and the right-hand text start hidden when their attribute is absent or empty,
		// so no blank space is left in the bar.
		titleView.setVisibility(TextUtils.isEmpty(titleText)?GONE:VISIBLE);
		moreView=(TextView)findViewById(R.id.jj_dingtou_more);
		String moreContent=typedArray.getString(R.styleable.BaseActionBar_moreText);
		moreView.setText(moreContent);
		moreView.setVisibility(TextUtils.isEmpty(moreContent)?GONE:VISIBLE);
		// The attributes are recycled only after every value has been read, since the TypedArray
		// must not be used after recycle.
		typedArray.recycle();
	}

	/**
	 * Each setter makes its view visible again, even if it was hidden at inflation, and it does so
	 * regardless of the text passed in.
	 */
	public void setMore(int resourseId) {
		moreView.setVisibility(VISIBLE);
		moreView.setText(resourseId);
	}

	public void setMore(String text) {
		moreView.setVisibility(VISIBLE);
		moreView.setText(text);
	}

	public void setTitle(int resourseId) {
		titleView.setVisibility(VISIBLE);
		titleView.setText(resourseId);
	}

	public void setTitle(String text) {
		titleView.setVisibility(VISIBLE);
		titleView.setText(text);
	}

}

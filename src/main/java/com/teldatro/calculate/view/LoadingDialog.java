/*
 * Loading dialog that shows the dialog_loading layout and cannot be dismissed by the user. Outside
 * touches are ignored and every key event is consumed, so only code can close it.
 */
package com.teldatro.calculate.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;

import com.teldatro.calculate.R;

/**
 * 加载中提示对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
		// An empty drawable replaces the default window background, so only the layout's own
		// content is drawn.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {


				// Returning true consumes every key, including back, so the dialog cannot be
				// cancelled from the keyboard.
				return true;
			}
		});
	}
}

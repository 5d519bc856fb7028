/*
 * A titleless Dialog whose whole content is the layout id passed in; the title feature must be
 * requested before setContentView.
 */
package com.andhan.loadingprogress;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 加载中对话框，显示给定的布局
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int layoutId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
	}
}

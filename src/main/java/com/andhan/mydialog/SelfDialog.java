/*
 * A titleless confirm dialog. The constructor sets its layout and looks up the title, the message
 * and two buttons. The setters fill those views and wire each button to its listener. A touch
 * outside the dialog does not close it.
 */
package com.andhan.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.yq.bike.m.R;

/**
 * 自定义对话框：标题、消息和“确定”“取消”两个按钮
 */
public class SelfDialog extends Dialog {
	private TextView titleTv, messageTv;
	private Button yes, no;

	public SelfDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must come after requestWindowFeature and before the findViewById calls, which find
		// nothing until content is set.
		setContentView(R.layout.self_dialog);
		setCanceledOnTouchOutside(false);
		titleTv = (TextView) findViewById(R.id.title);
		messageTv = (TextView) findViewById(R.id.message);
		yes = (Button) findViewById(R.id.yes);
		no = (Button) findViewById(R.id.no);
	}

	public void setTitle(String title) {
		titleTv.setText(title);
	}

	public void setMessage(String message) {
		messageTv.setText(message);
	}

	/**
	 * Sets the label and forwards clicks only; the dialog is not dismissed here, so the listener
	 * has to dismiss it when that is wanted.
	 */
	public void setYesOnclickListener(String str, final onYesOnclickListener listener) {
		yes.setText(str);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onYesClick();
			}
		});
	}

	public void setNoOnclickListener(String str, final onNoOnclickListener listener) {
		no.setText(str);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onNoClick();
			}
		});
	}

	public interface onYesOnclickListener {
		void onYesClick();
	}

	public interface onNoOnclickListener {
		void onNoClick();
	}
}

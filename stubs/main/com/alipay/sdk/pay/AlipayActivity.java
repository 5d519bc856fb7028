// 替身：支付宝支付页面。支付服务在这里不重建：只显示商品名称和金额，支付不会成功（未支付）。
package com.alipay.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AlipayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText(getIntent().getStringExtra("subject") + "\n"
				+ getIntent().getStringExtra("amount") + "元\n未支付");
		setContentView(tv);
		setResult(RESULT_CANCELED);
	}
}

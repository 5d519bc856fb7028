/*
 * Shows the user's balance and deposit, and opens the top-up, deposit payment, refund and detail
 * screens. UserToken_GET fetches the user record on a worker thread, copies its fields into static
 * Dom fields and posts message 1. handler then writes Dom.AppMoney and Dom.YJMoney into the two
 * TextViews on the main thread. The fetch runs from both onCreate and onResume, so the values
 * refresh whenever the screen returns to the front. The top-up and refund buttons branch on
 * Dom.YJMoney, so they act on whatever value the last fetch or earlier code left there.
 */
package com.yq.bike.m;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.AlipayActivity;
import com.andhan.util.Dom;
import com.andhan.util.StreamTool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class MyQianBaoActivity extends Activity {
	TextView tv_yue;
	TextView tv_yajin;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myqianbao);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 把titleBar接管到windows中，就不会占有原本titleBar的位置。
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.RED);
		}
		Button mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyQianBaoActivity.this.finish();
			}
		});
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		tv_yajin=(TextView) findViewById(R.id.tv_yajin);
		// Posted before any fetch, so the views first show the values already held in Dom and are
		// updated when a fetch finishes.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
		// onResume runs right after onCreate, so a first launch starts two fetches. Each one
		// writes the same Dom fields and posts message 1.
		new Thread(new Runnable() {

			@Override
			public void run() {
				UserToken_GET();
			}
		}).start();
		Button bt_chongzhi = (Button) findViewById(R.id.bt_chongzhi);
		bt_chongzhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// YJMoney is parsed as a number. A positive deposit such as "99.00" opens
				// ChongZhiActivity for a balance top-up with amount "10" and type "0". "0.00"
				// instead opens AlipayActivity to pay a deposit of Dom.YJPrie with type "1". A
				// non-numeric YJMoney makes parseDouble throw inside this click handler.
				if (Double.parseDouble(Dom.YJMoney) > 0) {
					intent.setClass(MyQianBaoActivity.this,
							ChongZhiActivity.class);
					intent.putExtra("subject", "充余额");
					intent.putExtra("body", "充余额");
					intent.putExtra("amount", "10");
					intent.putExtra("type", "0");
					intent.putExtra("remark", "");
					startActivity(intent);
				} else {
					System.out.println("调起支付页面，付押金");
				 	Intent intent1 = new Intent();
					intent1.setClass(MyQianBaoActivity.this,AlipayActivity.class);
					intent1.putExtra("subject", "支付押金");
					intent1.putExtra("body", "押金不会被当作余额消费，可以申请退还押金。");
					intent1.putExtra("amount", Dom.YJPrie);
					intent1.putExtra("type", "1");
					intent1.putExtra("remark", "押金");
					startActivity(intent1);
				}
			}
		});

		Button button=(Button) findViewById(R.id.bt_tuikuan);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the refund screen only when the parsed deposit is above zero; otherwise a
				// toast says the deposit is zero.
				if (Double.parseDouble(Dom.YJMoney) > 0) {
					Intent intent = new Intent();
					intent.setClass(MyQianBaoActivity.this,TuiKuanActivity.class);
					startActivity(intent);	
				} else {
					Toast.makeText(MyQianBaoActivity.this, "押金为0，不可退款", Toast.LENGTH_SHORT).show();				
				}
				
			}
		});
		TextView mingxi=(TextView) findViewById(R.id.mingxi);
		mingxi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
    			intent.setClass(MyQianBaoActivity.this, MingXiActivity.class);
    			startActivity(intent);			
			}
		});
		
	}

	/**
	 * Requests cmd=getinfo for the login token. Only a 200 reply with success "true" updates Dom
	 * and sends message 1. Any other status, failure reply or exception is swallowed, so the views
	 * keep their previous values.
	 */
	private void UserToken_GET() {
		try {
			String path = Dom.UserApi + "?cmd=getinfo&logintoken=" + Dom.UserToKen;
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setRequestProperty("contentType", "UTF-8");
			conn.setRequestProperty("Accept-Charset", "utf-8");
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				InputStream inStream = conn.getInputStream();
				// 获得字节数组
				byte[] data = StreamTool.read(inStream);
				// 把字节转换成字符串
				String Stringjson = new String(data);
				JSONObject json = new JSONObject(Stringjson);
				if (json.getString("success").equals("true")) {
					JSONObject userjson = new JSONObject(json.getString("data"));
					Dom.UserFace = userjson.getString("UserFace");
					// 用户余额
					Dom.AppMoney = userjson.getString("AppMoney");
					// Two-decimal formatting turns "12.5" into "12.50". String.format uses the
					// default locale, so a locale with comma decimals gives "12,50".
					Dom.AppMoney = String.format("%.2f",
							Double.parseDouble(Dom.AppMoney));
					// The deposit gets the same formatting, and both button handlers later parse
					// this string with parseDouble.
					Dom.YJMoney = userjson.getString("YJMoney");
					Dom.YJMoney = String.format("%.2f",
							Double.parseDouble(Dom.YJMoney));
					// The Dom fields are set one at a time. If a later key is missing, getString
					// throws, the fields already written keep their new values, and no message is
					// sent.
					Dom.YJOrderNumber = userjson.getString("YJOrderNumber");
					Dom.YJPayType = userjson.getString("YJPayType");
					Dom.AppProfit = userjson.getString("AppProfit");
					// 获取累计提现数
					Dom.AppHadProfit = userjson.getString("AppHadProfit");
				
					//获取余额
					Message msg=new Message();
					msg.what=1;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
		}
	}

	/*
	 * 余额情况
	 */
	Handler handler = new Handler() {
		// Only code 1 is handled; any other code is ignored.
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1:
				tv_yue.setText(Dom.AppMoney);
				tv_yajin.setText(Dom.YJMoney);
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		// Fetches again on every resume, for example after returning from the top-up or refund
		// screen, so the shown balance follows server changes.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				UserToken_GET();
			}
		}).start();
		super.onResume();
	}
}

/*
 * Lists the user's device subscription records and shows their total. onCreate shows a loading
 * dialog that cannot be cancelled and runs Dev_RenGouData_GET on a worker thread. That method
 * builds one map per record into arrlist, adds each Money to AllMoney and posts message 1. handler
 * then writes the total to allprice and binds arrlist to the ListView; message 3 closes the dialog
 * and shows a toast. arrlist and AllMoney are written by the worker and read by the handler only
 * after message 1.
 */
package com.yq.bike.m;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.andhan.loadingprogress.LoadingDialog;
import com.andhan.util.Dom;
import com.andhan.util.StreamTool;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRenGouShouYiActivity extends Activity{
	SimpleAdapter adapter;
	ListView listview;
	ArrayList<HashMap<String, String>> arrlist;
	private LoadingDialog dialog;
	TextView allprice;
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrengoushouyi);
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
				MyRenGouShouYiActivity.this.finish();
			}
		});
		dialog = new LoadingDialog(this, R.layout.view_tips_loading);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Dev_RenGouData_GET();
			}
		}).start();
		allprice=(TextView) findViewById(R.id.allprice);
		listview = (ListView) findViewById(R.id.listview);
	}

	/**
	 * Requests cmd=buybikedetial for the current login token. Only a 200 reply with success "true"
	 * and a non-empty data array sends message 1. Any other status and any exception send message
	 * 3 with 加载失败.
	 */
	private void Dev_RenGouData_GET() {
		try {
			String path = Dom.UserApi + "?cmd=buybikedetial&logintoken="+Dom.UserToKen;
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
				System.out.println(Stringjson);
				JSONObject json = new JSONObject(Stringjson);
				if (json.getString("success").equals("true")) {
					JSONArray jsonarr = new JSONArray(json
							.getString("data"));
					if (jsonarr.length() > 0) {
						arrlist = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < jsonarr.length(); i++) {
							JSONObject jsondev = jsonarr.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("Deviceid",
									jsondev.getString("Deviceid"));
							// A Money value that is not a valid number makes BigDecimal throw. The
							// catch then sends the network failure text, and no list is shown.
							map.put("Money", jsondev.getString("Money"));
							// Money may have decimals, such as "12.5", and is added exactly.
							AllMoney=AllMoney.add(new BigDecimal(jsondev.getString("Money")));
							String date = jsondev.getString("AddDate");
							int tmp = date.indexOf("(");
							int tmp2 = date.indexOf(")");
							// The digits between the first "(" and ")" are read as epoch
							// milliseconds and formatted in the device's default time zone. With
							// no ")" substring throws and the catch reports failure.
							String new_date = date.substring(tmp + 1, tmp2);
							long time = Long.parseLong(new_date);
							Date d = new Date(time);
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String dateStr = sdf.format(d);
							map.put("AddDate", dateStr);
							arrlist.add(map);
						}
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}else {
						// An empty data array only closes the dialog and sends no message, so the
						// total and the list stay blank.
						dialog.dismiss();
					}
				} else {

					Message msg = new Message();
					msg.what = 3;
					// Sends the server's msg text. If msg is absent, getString throws and the
					// catch sends the network text instead.
					msg.obj = json.getString("msg");
					handler.sendMessage(msg);
				}
				return;
			}
		} catch (Exception e) {
		}
		// 请求失败：消息3关闭等待框并提示
		Message msg = new Message();
		msg.what = 3;
		msg.obj = "加载失败，请检查网络";
		handler.sendMessage(msg);
	}
	/**
	 * Only onCreate starts the load, once per instance, so the total sums a single pass over the
	 * records.
	 */
	BigDecimal AllMoney=BigDecimal.ZERO;
	Handler  handler = new Handler(){
		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1:
				// toPlainString avoids exponent notation; a value parsed from "1E+3" prints as
				// "1000". With records "12.5" and "3.25" the total shows "15.75".
				allprice.setText(AllMoney.toPlainString());
				// The key and view arrays pair by position: AddDate goes to R.id.date, Deviceid to
				// R.id.devid and Money to R.id.price.
				adapter=new SimpleAdapter(MyRenGouShouYiActivity.this, arrlist, R.layout.itrm_rengoumingxi, new String[]{
						"AddDate","Deviceid","Money"}, new int[]{
						R.id.date, R.id.devid,R.id.price});
				listview.setAdapter(adapter);
				break;
			case 3:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				String info = (String) m.obj;
				Toast.makeText(MyRenGouShouYiActivity.this, info, Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
		
	};
}

/*
 * Loads the user's charge records from the user API and shows them in a list. onCreate shows a
 * loading dialog that cannot be cancelled and starts a worker thread running MingXiData_GET. That
 * method builds one map per record into arrlist and posts message 1 to handler, which binds
 * arrlist to the ListView on the main thread. Failures post message 3, which closes the dialog and
 * shows a toast. arrlist is written on the worker thread and read only when message 1 is handled,
 * so the list must be filled before that message is sent.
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
import android.widget.Toast;

import com.andhan.loadingprogress.LoadingDialog;
import com.andhan.util.Dom;
import com.andhan.util.StreamTool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MingXiActivity extends Activity{
	/**
	 * Created in onCreate before the worker thread starts, so both the worker and the handler can
	 * test it and dismiss it.
	 */
	private LoadingDialog dialog;
	ListView listview;
	SimpleAdapter adapter;
	/**
	 * Rows keyed by OrderNum, Money, PayType and EndDate. It stays null until a successful load
	 * assigns a new list.
	 */
	ArrayList<HashMap<String, String>> arrlist;
	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_minxi);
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
				MingXiActivity.this.finish();
			}
		});
		dialog = new LoadingDialog(this, R.layout.view_tips_loading);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// Back and outside touches cannot close the dialog, so only the load code or message 3
		// closes it.
		dialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				MingXiData_GET();
			}
		}).start();
		// The lookup after the thread starts still works: handler only touches listview while
		// handling message 1 on the main thread, which cannot happen until onCreate has returned.
		listview = (ListView) findViewById(R.id.listview);
	}
	/**
	 * Requests cmd=chargedetail for the current login token. Only a 200 reply with success "true"
	 * builds rows. Any other status and any exception send message 3 with 加载失败.
	 */
	private void MingXiData_GET() {
		try {
			// Dom.UserToKen is concatenated into the query string as it is.
			String path = Dom.UserApi + "?cmd=chargedetail&logintoken="+Dom.UserToKen;
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setRequestProperty("contentType", "UTF-8");
			conn.setRequestProperty("Accept-Charset", "utf-8");
			// The 5000 ms limit covers only connecting; no read timeout is set here.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			// Any status other than 200 skips this block and reaches the shared failure message
			// after the try.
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
					// An empty data array only closes the dialog and sends no message, so the list
					// stays blank and no toast appears.
					if (jsonarr.length() > 0) {
						arrlist = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < jsonarr.length(); i++) {
							JSONObject jsondev = jsonarr.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("OrderNum",
									jsondev.getString("OrderNum"));
							map.put("Money", jsondev.getString("Money"));
							map.put("PayType", jsondev.getString("PayType"));
							String date = jsondev.getString("EndDate");
							// The digits between the first "(" and ")" are read as epoch
							// milliseconds, so "Date(1000)" gives 1000 ms after the epoch. With no
							// ")", substring throws, and the outer catch drops the whole list.
							int tmp = date.indexOf("(");
							int tmp2 = date.indexOf(")");
							String new_date = date.substring(tmp + 1, tmp2);
							long time = Long.parseLong(new_date);
							Date d = new Date(time);
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String dateStr = sdf.format(d);
							map.put("EndDate", dateStr);
							arrlist.add(map);
						}
						// The dialog is closed here before message 1 is posted, so handler case 1
						// does not close it.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}else {
						dialog.dismiss();
					}
				} else {

					// A failure reply reuses message 3 with the server's msg text. If msg is
					// absent, getString throws, and the catch sends the network text instead.
					Message msg = new Message();
					msg.what = 3;
					msg.obj = json.getString("msg");
					handler.sendMessage(msg);
				}
				// Returning here skips the shared failure message, so a 200 reply leads to at most
				// one message.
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
	 * Built during construction on the main thread, so its handleMessage runs on the main thread,
	 * where views may be changed.
	 */
	Handler  handler = new Handler(){
		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1:
				// The key and view arrays pair by position: EndDate goes to R.id.date, OrderNum to
				// R.id.devid, Money to R.id.price and PayType to R.id.type.
				adapter=new SimpleAdapter(MingXiActivity.this, arrlist, R.layout.itrm_mingxi, new String[]{
						"EndDate","OrderNum","Money","PayType"}, new int[]{
						R.id.date, R.id.devid,R.id.price,R.id.type});
				listview.setAdapter(adapter);
				break;
			case 3:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				String info = (String) m.obj;
				Toast.makeText(MingXiActivity.this, info, Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
		
	};
}

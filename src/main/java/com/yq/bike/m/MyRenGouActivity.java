/*
 * Lets the user choose how many devices to subscribe to, shows that count times the unit price
 * Dom.RenGouPrice, and on confirm asks the server for that many devices. onClick handles minus,
 * plus and submit. Submit shows a loading dialog and runs Dev_RenGouData_GET on a worker thread,
 * which stores the reply's list in devlist and posts to mhandler. Message 1 trims devlist, opens
 * RenGouPayActivity with it and the shown price, then finishes this screen; message 3 closes the
 * dialog and shows a toast. strnum, num and devlist are fields shared by the click handler, the
 * worker thread and mhandler.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.andhan.loadingprogress.LoadingDialog;
import com.andhan.util.Dom;
import com.andhan.util.StreamTool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class MyRenGouActivity extends Activity implements View.OnClickListener  {
	EditText et_num;
	TextView tv_price;
	/**
	 * Read from et_num on each click. For submit it is read on the main thread just before the
	 * worker starts and is passed to it.
	 */
	String strnum;
	int num;
	/**
	 * Starts empty, and only a success reply replaces it. Message 1 is sent only after that
	 * assignment.
	 */
	String devlist="";
	private LoadingDialog dialog;
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrengou);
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
				MyRenGouActivity.this.finish();
			}
		});
		et_num=(EditText) findViewById(R.id.et_num);
		// The price starts as the unit price shown as it is, which matches a count of one.
		tv_price=(TextView) findViewById(R.id.tv_price);
		//获取认购价格
		tv_price.setText(Dom.RenGouPrice);
		Button bt_jian=(Button) findViewById(R.id.bt_jian);
		bt_jian.setOnClickListener(this);
		Button bt_jia=(Button) findViewById(R.id.bt_jia);
		bt_jia.setOnClickListener(this);
		Button bt_rengou_dev=(Button) findViewById(R.id.bt_rengou_dev);
		bt_rengou_dev.setOnClickListener(this);
	}
	Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Drops the first and last character of the list text, so "[a,b]" becomes "a,b".
				// The list needs at least two characters or substring throws here on the main
				// thread.
				devlist = devlist.substring(1, devlist.length() - 1);
				//打开购买页面
				Intent intent=new Intent(MyRenGouActivity.this,RenGouPayActivity.class);
				intent.putExtra("devlist", devlist);
				// The price sent is the text last written by a minus or plus click, or the
				// starting unit price. Typing in et_num alone does not change it.
				intent.putExtra("price", tv_price.getText().toString());
				startActivity(intent);
				// This screen finishes once the payment screen opens, so going back from payment
				// does not return here.
				MyRenGouActivity.this.finish();
				break;
			case 3:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				String info = (String) msg.obj;
				Toast.makeText(MyRenGouActivity.this, info, Toast.LENGTH_LONG)
						.show();
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Count text that is not a number, such as empty text, counts as 0. Decrementing stops
		// at 1. The price is count × Dom.RenGouPrice, so 3 × 100 shows "300".
		case R.id.bt_jian:
			strnum=et_num.getText().toString();
			num=strnum.matches("[0-9]{1,9}") ? Integer.parseInt(strnum) : 0;
			if(num>1){
			num--;
			// Dom.RenGouPrice must be an integer string; parseInt throws on text such as "100.00".
			tv_price.setText(String.valueOf(num*Integer.parseInt(Dom.RenGouPrice)));
			et_num.setText(String.valueOf(num));
			}
			break;
		case R.id.bt_jia:
			strnum=et_num.getText().toString();
			num=strnum.matches("[0-9]{1,9}") ? Integer.parseInt(strnum) : 0;
			// The regex allows at most nine digits, so parseInt cannot overflow. Text that is not
			// a number starts from 0, so an empty field becomes 1 and the price becomes one unit
			// price.
			num++;
			tv_price.setText(String.valueOf(num*Integer.parseInt(Dom.RenGouPrice)));
			et_num.setText(String.valueOf(num));
			break;
		case R.id.bt_rengou_dev:
			strnum=et_num.getText().toString();
			// A new dialog is created on each submit, and mhandler closes whichever one is
			// currently stored in the field.
			dialog = new LoadingDialog(this, R.layout.view_tips_loading);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Dev_RenGouData_GET(strnum);
				}
			}).start();
			break;

		default:
			break;
		}
		
	}
	/**
	 * num is inserted into the URL exactly as typed. A success reply stores "list" and sends
	 * message 1. A failure reply sends message 3 with the server's msg text, and any other status
	 * or exception sends message 3 with 加载失败.
	 */
	private void Dev_RenGouData_GET(String num) {
		try {
			// The query carries count before logintoken; count is the strnum captured at submit
			// time.
			String path = Dom.UserApi + "?cmd=getdevices" + "&count=" + num + "&"
					+ "logintoken=" + Dom.UserToKen;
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
					devlist = json.getString("list");
					Message msg = new Message();
					msg.what = 1;
					mhandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = json.getString("msg");
					mhandler.sendMessage(msg);
				}
				return;
			}
		} catch (Exception e) {
		}
		// 请求失败：消息3关闭等待框并提示
		Message msg = new Message();
		msg.what = 3;
		msg.obj = "加载失败，请检查网络";
		mhandler.sendMessage(msg);
	}
}

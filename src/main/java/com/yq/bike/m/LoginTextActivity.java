/*
 * Signs in on a worker thread. The click handler rejects empty fields, shows a loading dialog that
 * cannot be cancelled and starts Login_GET. Login_GET calls the login command, saves the user id,
 * name and token, and posts one message. The handler closes the dialog, then opens MainActivity
 * for what 1 or toasts obj for what 3.
 */
package com.yq.bike.m;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.andhan.loadingprogress.LoadingDialog;
import com.andhan.util.Dom;
import com.andhan.util.StreamTool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 登录页面：手机号和密码登录，成功后保存登录信息并进入主页面
 */
public class LoginTextActivity extends Activity {
	private LoadingDialog dialog;
	EditText et_phone, et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		Button bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone is trimmed, but the password is sent exactly as typed, so spaces in it
				// count.
				final String phone = et_phone.getText().toString().trim();
				final String password = et_password.getText().toString();
				if (phone.equals("") || password.equals("")) {
					Toast.makeText(LoginTextActivity.this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
					return;
				}
				// The user cannot dismiss this dialog; only the handler's reply closes it.
				dialog = new LoadingDialog(LoginTextActivity.this, R.layout.view_tips_loading);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				new Thread(new Runnable() {

					@Override
					public void run() {
						Login_GET(phone, password);
					}
				}).start();
			}
		});
	}

	// 登录
	private void Login_GET(String phone, String password) {
		// Starts as a failure with the network message, so an exception, a non-200 status or a
		// missing JSON key all end in that toast.
		Message msg = new Message();
		msg.what = 3;
		msg.obj = "登录失败，请检查网络";
		try {
			// Both values are URL-encoded, so a space in the phone goes out as a plus sign.
			String path = Dom.UserApi + "?cmd=login&phone=" + URLEncoder.encode(phone, "UTF-8")
					+ "&password=" + URLEncoder.encode(password, "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setRequestProperty("Accept-Charset", "utf-8");
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				InputStream inStream = conn.getInputStream();
				byte[] data = StreamTool.read(inStream);
				JSONObject json = new JSONObject(new String(data, "UTF-8"));
				// Only the text true counts as success; any other value makes the server's msg the
				// toast text.
				if (json.getString("success").equals("true")) {
					JSONObject userjson = new JSONObject(json.getString("data"));
					// 保存登录信息，主页面从这里读取
					SharedPreferences.Editor edit = getSharedPreferences("person", MODE_PRIVATE).edit();
					edit.putString("UserID", userjson.getString("UserID"));
					edit.putString("UserName", userjson.getString("UserName"));
					edit.putString("UserToKen", userjson.getString("UserToKen"));
					// commit writes synchronously on this worker thread, so the token is stored
					// before the message that opens MainActivity is sent.
					edit.commit();
					msg.what = 1;
				} else {
					msg.obj = json.getString("msg");
				}
			}
		} catch (Exception e) {
		}
		// Sent from the worker thread; the handler was created on the main thread, so
		// handleMessage runs there.
		handler.sendMessage(msg);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Any other what value only closes the dialog.
			switch (m.what) {
			case 1:
				startActivity(new Intent(LoginTextActivity.this, MainActivity.class));
				finish();
				break;
			case 3:
				Toast.makeText(LoginTextActivity.this, (String) m.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}

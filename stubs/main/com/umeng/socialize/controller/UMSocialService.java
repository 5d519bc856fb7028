// 替身：友盟分享服务。分享面板是一个显示分享内容和剩余平台的对话框，不连接任何平台。
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent = "";

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		// forceLogin is ignored.
		new AlertDialog.Builder(activity).setTitle("分享")
				.setMessage(shareContent + (config.platforms.isEmpty() ? "" : "\n" + config.platforms))
				.show();
	}
}

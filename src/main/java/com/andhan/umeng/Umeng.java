/*
 * A single static helper with no state that fills a share controller's content from the activity's
 * resources.
 */
package com.andhan.umeng;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;
import com.yq.bike.m.R;

/**
 * 友盟分享初始化
 */
public class Umeng {
	/**
	 * 设置分享内容：应用名称
	 */
	public static void UMinit(UMSocialService mController, Activity activity) {
		mController.setShareContent(activity.getString(R.string.app_name));
	}
}

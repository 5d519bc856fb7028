/*
 * Does no UI work: onCreate raises the shared NotiKey flag and finishes at once, so the screen
 * that started it comes back to the front.
 */
package com.yq.bike.m;

import android.app.Activity;
import android.os.Bundle;

import com.andhan.util.Dom;

/**
 * 等待开锁：开锁由车锁设备完成，这里只打开骑行提示并回到地图
 */
public class DengDaiaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Dom.NotiKey = true;
		finish();
	}
}

/*
 * Checks each side-menu entry of MainActivity. Scanning needs an id card and a deposit before a
 * bike code is read, each item opens its screen, and sharing shows a dialog. Back asks for a
 * second press, and logout clears the saved token. opened() reduces the next started intent to a
 * bare class name.
 */
package com.yq.bike.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.pay.AlipayActivity;
import com.andhan.util.Dom;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 侧滑菜单的各项
 */
public class MenuTest extends WithServer {

	private static String opened(Activity a) {
		// The short name is relative to the package and starts with a dot, so removing dots
		// leaves, for example, GuanYuActivity.
		return next(a).getComponent().getShortClassName().replace(".", "");
	}

	@Test
	public void scanNeedsIdCardAndDepositThenReadsBikeCode() throws Exception {
		MainActivity a = startMain(ZHANGSAN).get();
		// An empty id card sends the scan button to ShiMingRenZhengActivity before anything else
		// is checked.
		Dom.UserIdCard = "";
		click(a, R.id.ll_saoma_button);
		assertEquals("ShiMingRenZhengActivity", opened(a));

		Dom.UserIdCard = "330106199001011234";
		// With a zero deposit the scan opens payment instead, with YJPrie as the amount and type
		// 1.
		Dom.YJMoney = "0.00";
		Dom.YJPrie = "199";
		click(a, R.id.ll_saoma_button);
		Intent pay = next(a);
		assertEquals(AlipayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("199", pay.getStringExtra("amount"));
		assertEquals("1", pay.getStringExtra("type"));

		Dom.YJMoney = "199.00";
		scan(a, "http://bike.example/q?b=1003");
		assertNotNull(a.runover);
		Intent wait = next(a);
		assertEquals(DengDaiaActivity.class.getName(), wait.getComponent().getClassName());
		assertEquals("1003", wait.getStringExtra("deviceid"));
		// A code that is not in the expected form only shows a toast.
		scan(a, "hello");
		assertEquals("兄台，我只认识示例车上的二维码！", toast());
		a.indexKey = false;
	}

	@Test
	public void menuItemsAvatarAccidentAndBack() throws Exception {
		MainActivity a = startMain(ZHANGSAN).get();
		click(a, R.id.ll_qianbao_button);
		assertEquals("MyQianBaoActivity", opened(a));
		click(a, R.id.ll_xingcheng_button);
		assertEquals("XingChengActivity", opened(a));
		click(a, R.id.ll_zhinan_button);
		Intent help = next(a);
		assertEquals(ShareActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("help", help.getStringExtra("type"));
		click(a, R.id.ll_guanyu_button);
		assertEquals("GuanYuActivity", opened(a));
		click(a, R.id.user_image);
		assertEquals("GeRenXinXiActivity", opened(a));
		click(a, R.id.bt_shigu);
		assertEquals("ShiGu_Activity", opened(a));
		click(a, R.id.ll_rengou_button);
		assertEquals("暂未开放", toast());

		click(a, R.id.ll_fenxiang_button);
		// The share dialog is found as the latest AlertDialog, and only the start of its message
		// is checked.
		TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertTrue(message.getText().toString().startsWith("单车"));

		// A first back press shows the press-again toast.
		pressBack(a);
		assertEquals("再按一次退出程序", toast());
	}

	@Test
	public void logoutClearsSavedLogin() throws Exception {
		MainActivity a = startMain(ZHANGSAN).get();
		click(a, R.id.ll_close_button);
		assertEquals("LoginTextActivity", opened(a));
		assertTrue(a.isFinishing());
		// Logout leaves the token key present with an empty value, since a missing key would
		// return the null default.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("person", Context.MODE_PRIVATE).getString("UserToKen", null));
	}
}

/*
 * Runs the subscription, charge-record, wallet and subscription-income screens against the served
 * data. Dom fields choose the price, the token and the api address. Failure paths are checked
 * through toast text. record() lets a test edit the first user's data before the next screen
 * loads.
 */
package com.yq.bike.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.pay.AlipayActivity;
import com.andhan.util.Dom;

import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 认购、明细、钱包和认购收益页面
 */
public class ScreensTest extends WithServer {

	@Test
	public void plusAndMinusChangeCountAndPrice() {
		// At a price of 100, two units show 200. The count never goes below 1; an empty count
		// stays empty on minus and becomes 1 on plus.
		Dom.RenGouPrice = "100";
		MyRenGouActivity a = Robolectric.buildActivity(MyRenGouActivity.class).setup().get();
		click(a, R.id.bt_jia);
		assertEquals("2", text(a, R.id.et_num));
		assertEquals("200", text(a, R.id.tv_price));
		click(a, R.id.bt_jian);
		assertEquals("1", text(a, R.id.et_num));
		assertEquals("100", text(a, R.id.tv_price));
		click(a, R.id.bt_jian);
		assertEquals("1", text(a, R.id.et_num));
		assertEquals("100", text(a, R.id.tv_price));

		((TextView) a.findViewById(R.id.et_num)).setText("");
		click(a, R.id.bt_jian);
		assertEquals("", text(a, R.id.et_num));
		click(a, R.id.bt_jia);
		assertEquals("1", text(a, R.id.et_num));
		assertEquals("100", text(a, R.id.tv_price));
	}

	@Test
	public void subscribeOpensPaymentWithFreeBikesOrToastsShortage() throws Exception {
		Dom.RenGouPrice = "100";
		Dom.UserToKen = ZHANGSAN;
		MyRenGouActivity a = Robolectric.buildActivity(MyRenGouActivity.class).setup().get();
		click(a, R.id.bt_jia);
		// One plus makes two units, which must come back as two bike ids and a price of 200.
		click(a, R.id.bt_rengou_dev);
		waitFor(a::isFinishing);
		Intent pay = next(a);
		assertEquals(RenGouPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("1003,1004", pay.getStringExtra("devlist"));
		assertEquals("200", pay.getStringExtra("price"));

		MyRenGouActivity b = Robolectric.buildActivity(MyRenGouActivity.class).setup().get();
		((TextView) b.findViewById(R.id.et_num)).setText("4");
		// Four units are more than the free bikes, so only the shortage toast appears and nothing
		// starts.
		click(b, R.id.bt_rengou_dev);
		waitFor(() -> "可认购的车辆不足".equals(toast()));
		assertNull(next(b));

		((TextView) b.findViewById(R.id.et_num)).setText("");
		click(b, R.id.bt_rengou_dev);
		waitFor(() -> "请输入认购数量".equals(toast()));
		assertNull(next(b));

		// Pointing UserApi at an unknown path makes the request fail with the network toast.
		Dom.UserApi = Dom.Path + "none";
		click(b, R.id.bt_rengou_dev);
		waitFor(() -> "加载失败，请检查网络".equals(toast()));
		assertNull(next(b));
	}

	@Test
	public void chargeRecordsListedOrServerMessageToasted() throws Exception {
		// The expected EndDate text is local time, so the zone is fixed for the formatted value to
		// match.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		Dom.UserToKen = ZHANGSAN;
		MingXiActivity a = Robolectric.buildActivity(MingXiActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(1);
		assertEquals("2016-12-02 10:34:56", row.get("EndDate"));
		assertEquals("CZ20161202001", row.get("OrderNum"));
		assertEquals("微信", row.get("PayType"));

		// An unknown token must give the expired-login toast instead of a list.
		Dom.UserToKen = "bad";
		Robolectric.buildActivity(MingXiActivity.class).setup();
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));

		Dom.UserToKen = ZHANGSAN;
		// A malformed date in the first charge record must make the load fail.
		record("charges", 0).put("EndDate", "/Date(1480550400000/");
		loadFails(MingXiActivity.class);
		Dom.UserApi = Dom.Path + "none";
		loadFails(MingXiActivity.class);
	}

	@Test
	public void subscribedBikesListedWithTotal() throws Exception {
		Dom.UserToKen = ZHANGSAN;
		MyRenGouShouYiActivity a = Robolectric.buildActivity(MyRenGouShouYiActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// The total is 500 with the second record at 200; setting it to 12.5 below gives 300 +
		// 12.5 = 312.5.
		assertEquals("500", text(a, R.id.allprice));

		record("buybikes", 1).put("Money", "12.5");
		MyRenGouShouYiActivity b = Robolectric.buildActivity(MyRenGouShouYiActivity.class).setup().get();
		waitFor(() -> "312.5".equals(text(b, R.id.allprice)));
		// A record without AddDate must also make the load fail.
		record("buybikes", 1).remove("AddDate");
		loadFails(MyRenGouShouYiActivity.class);
	}

	// 张三在list中的第i条记录
	private JSONObject record(String list, int i) throws Exception {
		// Walks server.data through users[0], then the named array, then its i-th object; later
		// screens in the test expect to see the edited values.
		return server.data.getJSONArray("users").getJSONObject(0).getJSONArray(list).getJSONObject(i);
	}

	@Test
	public void walletShowsWhatServerHoldsNow() throws Exception {
		// Dom is zeroed first, so the 12.50 shown must come from the server.
		Dom.AppMoney = "0";
		Dom.YJMoney = "0";
		Activity a = wallet(ZHANGSAN, "199.00");
		assertEquals("12.50", text(a, R.id.tv_yue));
	}

	@Test
	public void walletButtonsWithDeposit() throws Exception {
		Activity a = wallet(ZHANGSAN, "199.00");
		click(a, R.id.bt_chongzhi);
		Intent i = next(a);
		assertEquals(ChongZhiActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("10", i.getStringExtra("amount"));
		assertEquals("0", i.getStringExtra("type"));
		click(a, R.id.bt_tuikuan);
		assertEquals(TuiKuanActivity.class.getName(), next(a).getComponent().getClassName());
		click(a, R.id.mingxi);
		assertEquals(MingXiActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void walletButtonsWithoutDeposit() throws Exception {
		Dom.YJPrie = "199";
		// A deposit of 0.00 sends top-up to payment for YJPrie with type 1.
		Activity a = wallet(LISI, "0.00");
		click(a, R.id.bt_chongzhi);
		Intent i = next(a);
		assertEquals(AlipayActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("199", i.getStringExtra("amount"));
		assertEquals("1", i.getStringExtra("type"));
		click(a, R.id.bt_tuikuan);
		// With no deposit, refund only shows a toast and starts nothing.
		assertEquals("押金为0，不可退款", toast());
		assertNull(next(a));
	}

	/**
	 * Sets the token, starts the wallet, and returns only after the deposit text equals the
	 * expected value.
	 */
	private static Activity wallet(String token, String deposit) throws Exception {
		Dom.UserToKen = token;
		Activity a = Robolectric.buildActivity(MyQianBaoActivity.class).setup().get();
		waitFor(() -> text(a, R.id.tv_yajin).equals(deposit));
		settle();
		return a;
	}
}

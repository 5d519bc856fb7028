/*
 * Follows the sign-in path from an empty preference store to the map, and a stale saved token. It
 * follows a scanned ride through banner and bill, and the upgrade offer once the server reports a
 * newer version. It then covers picking, cropping, saving and uploading an avatar. login() fills
 * both fields and taps the button, so one activity can be tried several times.
 */
package com.yq.bike.m;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andhan.mydialog.SelfDialog;
import com.andhan.util.Dom;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * 登录、骑行提示和账单、升级提示、上传头像
 */
public class SignInAndRideTest extends WithServer {

	/**
	 * Returns the same activity; the request itself runs on a worker thread, so callers wait for
	 * its outcome.
	 */
	private static LoginTextActivity login(LoginTextActivity a, String phone, String password) {
		((TextView) a.findViewById(R.id.et_phone)).setText(phone);
		((TextView) a.findViewById(R.id.et_password)).setText(password);
		click(a, R.id.bt_login);
		return a;
	}

	@Test
	public void newUserSignsInAndSeesMap() throws Exception {
		// Clearing the person store removes any saved token, so MainActivity must send the user to
		// login.
		RuntimeEnvironment.getApplication().getSharedPreferences("person", Context.MODE_PRIVATE).edit().clear().commit();
		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginTextActivity.class.getName(), next(start).getComponent().getClassName());

		LoginTextActivity a = Robolectric.buildActivity(LoginTextActivity.class).setup().get();
		// An empty password is rejected before any request, so its toast is there at once, with no
		// wait.
		login(a, "13800000001", "");
		assertEquals("请输入手机号和密码", toast());
		// With a wrong password the server's message replaces the default toast and nothing is
		// started.
		login(a, "13800000001", "000000");
		waitFor(() -> "手机号或密码错误".equals(toast()));
		assertNull(next(a));
		login(a, "13800000001", "123456");
		waitFor(a::isFinishing);
		Intent main = next(a);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Login_GET's commit stores the token before the handler opens MainActivity.
		assertEquals(ZHANGSAN, a.getSharedPreferences("person", Context.MODE_PRIVATE).getString("UserToKen", ""));

		MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		ImageView avatar = m.findViewById(R.id.user_image);
		// The avatar drawable appears only after setup returns, so the test waits for it.
		waitFor(() -> avatar.getDrawable() != null);
		assertEquals("用户张三", text(m, R.id.tv_username));
	}

	@Test
	public void unknownSavedTokenLeadsToLogin() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("person", Context.MODE_PRIVATE).edit()
				.putString("UserID", "1").putString("UserToKen", "old").commit();
		String api = Dom.UserApi;
		// With the api unreachable, a stale token does not finish MainActivity; with it reachable,
		// the token is rejected and login opens.
		Dom.UserApi = Dom.Path + "none";
		assertFalse(loadFails(MainActivity.class).isFinishing());

		Dom.UserApi = api;
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(a::isFinishing);
		assertEquals(LoginTextActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void scannedBikeShowsBannerThenBillOnce() throws Exception {
		ActivityController<MainActivity> main = startMain(ZHANGSAN);
		MainActivity a = main.get();
		scan(a, "http://bike.example/q?b=1003");
		// Creating DengDaiaActivity raises NotiKey; pausing and resuming main then shows the
		// banner with the bike number.
		Robolectric.buildActivity(DengDaiaActivity.class, next(a)).create();
		main.pause().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.yuxiaofei).getVisibility());
		assertEquals("1003", text(a, R.id.alert_bh));

		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_m) != null);
		Dialog bill = ShadowDialog.getLatestDialog();
		assertEquals("2.00", ((TextView) bill.findViewById(R.id.tv_m)).getText().toString());
		assertEquals("15分钟", ((TextView) bill.findViewById(R.id.tv_t)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.yuxiaofei).getVisibility());
		JSONObject ride = server.data.getJSONArray("users").getJSONObject(0).getJSONArray("ridings").getJSONObject(0);
		// IsShow becomes 1 on the server once the bill is shown; after a further wait, the latest
		// dialog must still be that bill, so it appears only once.
		waitFor(() -> "1".equals(ride.optString("IsShow")));
		Thread.sleep(1200);
		settle();
		assertEquals(bill, ShadowDialog.getLatestDialog());
		main.destroy();
	}

	@Test
	public void newerServerVersionOffersUpdateOnNextStart() throws Exception {
		// The first start must bring ServerCode to 2; the second start then shows the upgrade
		// dialog.
		startMain(ZHANGSAN);
		waitFor(() -> Dom.ServerCode == 2);
		MainActivity a = startMain(ZHANGSAN).get();
		SelfDialog offer = (SelfDialog) ShadowDialog.getLatestDialog();
		assertEquals("软件升级", ((TextView) offer.findViewById(R.id.title)).getText().toString());
		// No closes the offer without starting anything.
		offer.findViewById(R.id.no).performClick();
		assertFalse(offer.isShowing());

		// No app handles the download link yet, so yes only shows a toast.
		offer.findViewById(R.id.yes).performClick();
		assertEquals("没有匹配的程序", toast());
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.downloadLink));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Once a browser resolves the view intent, yes starts a chooser wrapping it.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(view, browser);
		offer.findViewById(R.id.yes).performClick();
		Intent chooser = next(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("http://localhost:8080/bike.apk",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
	}

	@Test
	public void croppedAvatarIsSavedAndUploaded() throws Exception {
		// Marks external storage mounted; the saved avatar file is read back from there below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity a = startMain(ZHANGSAN).get();
		a.findViewById(R.id.user_image).performLongClick();
		ShadowAlertDialog pick = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] { "手机相册", "拍照" }, pick.getItems());
		pick.clickOnItem(0);
		IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
		// The album request uses code 101, the camera request 102, and each pick leads to a crop
		// request with code 103.
		assertEquals(101, album.requestCode);
		shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(103, crop.requestCode);
		Bitmap photo = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		// The crop result carries a 30 by 30 bitmap under data, which must be saved and uploaded.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor(() -> "上传成功".equals(toast()));

		String face = server.data.getJSONArray("users").getJSONObject(0).getString("UserFace");
		// A new UserFace path shows that the upload replaced the stored one; the bytes served
		// there must equal the saved file.
		assertNotEquals("upload/face1.png", face);
		byte[] saved = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "andhan1.jpg").toPath());
		try (InputStream in = new URL(Dom.Path + face).openStream()) {
			assertArrayEquals(saved, in.readAllBytes());
		}
		assertTrue(saved.length > 0);

		a.findViewById(R.id.user_image).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(102, camera.requestCode);
		// A camera result with null data still leads to a crop, which reads the andhan.jpg file in
		// external storage.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(103, crop.requestCode);
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "andhan.jpg")), crop.intent.getData());
	}
}

/*
 * Runs each Robolectric test against a fresh local ApiServer loaded from stubs/server/data.json.
 * startServer binds the server to a free port and points Dom.UserApi and Dom.Path at it, and
 * stopServer shuts it down after the test. Results that arrive on other threads only take effect
 * once the main looper runs, so waitFor and settle sleep and idle the main looper before a test
 * checks results. scan works on a MainActivity, such as the one startMain builds after saving
 * login data, and loadFails expects the failure toast and a closed dialog.
 */
package com.yq.bike.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.andhan.util.Dom;
import com.yq.bike.server.ApiServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 每个测试启动一个新的接口服务器替身，并提供等待子线程结果的方法
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {
	/**
	 * Tokens for startMain to save as UserToKen; ApiServer fails every command except getconfig,
	 * areabike and login unless logintoken equals some user's UserToKen in the data.
	 */
	static final String ZHANGSAN = "token-zhangsan", LISI = "token-lisi";
	ApiServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 makes the system choose a free port, which getPort then reports for the URLs
		// below.
		server = new ApiServer(0, "stubs/server/data.json");
		Dom.UserApi = "http://localhost:" + server.getPort() + "/api";
		Dom.Path = "http://localhost:" + server.getPort() + "/";
		// Dom fields are static and outlive a test, so these resets keep one test's values from
		// leaking into the next.
		Dom.ServerCode = 0;
		Dom.NotiKey = false;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// 主线程处理消息，直到条件成立
	static void waitFor(BooleanSupplier done) throws Exception {
		// At most 250 rounds of 20 ms, about 5 s; if the condition still fails, the assert below
		// ends the test.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			// Idling runs every message already posted to the main looper, such as callbacks
			// handed over from other threads.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	// 等所有子线程的结果都处理完
	static void settle() throws Exception {
		// No condition and no assert: always 15 rounds, about 0.3 s, then it returns.
		for (int i = 0; i < 15; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity a, int id) {
		// The cast fails unless the id names a TextView, and an id missing from the layout gives a
		// NullPointerException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void pressBack(Activity a) {
		// The Activity acts on Back at the key-up that follows a tracked key-down, so both events
		// are sent.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static Intent next(Activity a) {
		// Each call removes the intent it returns, so repeated calls walk through the started
		// activities and give null when none remain.
		return shadowOf(a).getNextStartedActivity();
	}

	// 启动页面，加载失败时关闭等待框并提示
	static <T extends Activity> T loadFails(Class<T> screen) throws Exception {
		T a = Robolectric.buildActivity(screen).setup().get();
		// Matches the exact toast text, so any other toast keeps it waiting until the timeout.
		waitFor(() -> "加载失败，请检查网络".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Reset so this toast cannot satisfy a later toast() check in the same test.
		ShadowToast.reset();
		return a;
	}

	// 点扫码，扫码页返回code
	static void scan(MainActivity a, String code) {
		click(a, R.id.ll_saoma_button);
		// The click must start MipcaActivityCapture for a result with request code 100, or the
		// asserts below fail.
		IntentForResult scanner = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), scanner.intent.getComponent().getClassName());
		assertEquals(100, scanner.requestCode);
		// The result goes back as RESULT_OK with the code in extra "result"; idling then runs
		// whatever the activity posted while handling it.
		shadowOf(a).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("result", code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// 以保存的登录信息启动主页面，等用户信息加载完
	static ActivityController<MainActivity> startMain(String token) throws Exception {
		Dom.UserName = "";
		// commit writes synchronously, so MainActivity can read these values as soon as setup
		// creates it.
		RuntimeEnvironment.getApplication().getSharedPreferences("person", Context.MODE_PRIVATE).edit().putString("UserID", "1")
				.putString("UserName", "张三").putString("UserToKen", token).commit();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final View user_image = main.get().findViewById(R.id.user_image);
		// The wait ends once user_image has a click listener, with the usual limit of about 5 s.
		waitFor(() -> user_image.hasOnClickListeners());
		return main;
	}
}

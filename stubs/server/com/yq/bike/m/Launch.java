// 启动器：Robolectric是这里的宿主。启动接口服务器替身（本机空闲端口，stubs/server/data.json），
// 把Dom.UserApi和Dom.Path指向它，启动MainActivity，等启动时的请求完成，
// 打印到达的页面和它显示的文字。运行：mvn test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
package com.yq.bike.m;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andhan.util.Dom;
import com.yq.bike.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		ApiServer server = new ApiServer(0, "stubs/server/data.json");
		Dom.UserApi = "http://localhost:" + server.getPort() + "/api";
		Dom.Path = "http://localhost:" + server.getPort() + "/";
		Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null) {
			screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
		System.out.println("页面: " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
		print(screen.getWindow().getDecorView());
		server.stop();
	}

	// 打印页面上显示的文字
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			System.out.println("  " + (tv.getText().length() > 0 ? tv.getText() : "[" + tv.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

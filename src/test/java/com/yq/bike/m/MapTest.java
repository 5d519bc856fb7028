/*
 * Drives MainActivity under Robolectric. A simulated GPS fix must show four bike markers and a
 * count toast, and moving the camera must reload markers around the new centre. A marker tap must
 * report a distance, locate must recentre on the fix, and refresh must drop the route. The side
 * menu must open and close by tap, drag and back. Field a holds the activity each test starts.
 */
package com.yq.bike.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;

/**
 * 主页面的地图、定位、路线和侧滑菜单
 */
public class MapTest extends WithServer {
	private MainActivity a;

	// 登录后收到一次GPS定位（示例车辆附近）
	private AMap located() throws Exception {
		a = startMain(ZHANGSAN).get();
		// Passed through the shadow LocationManager, so listeners registered for GPS receive it as
		// if from the device.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.27415);
		fix.setLongitude(120.15515);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// 第一次定位引起重叠的车辆查询：逐个处理消息，直到缩放后的镜头回调开始查询，再等查询都返回
		for (int i = 0; i < 10 && a.finishTarget == null; i++) {
			// Capped at 10 tasks, so the loop ends even if finishTarget is never set.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		Thread.sleep(300);
		// The latitude is compared exactly, so the camera target must be the fix itself and not a
		// nearby point.
		waitFor(() -> a.finishTarget != null && a.finishTarget.latitude == 30.27415 && a.Markerlist.size() == 4);
		settle();
		return ((MapView) a.findViewById(R.id.map)).getMap();
	}

	@Test
	public void fixShowsBikesWithinOneKilometre() throws Exception {
		located();
		assertEquals(4, a.Markerlist.size());
		assertEquals("周围共找到4辆车", toast());
	}

	@Test
	public void cameraMoveReloadsBikesAroundNewCentre() throws Exception {
		AMap map = located();
		// Only one bike lies near the new centre, at latitude 30.3.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.3, 120.18), 17));
		waitFor(() -> a.Markerlist.size() == 1);
		assertEquals(30.3, a.Markerlist.get(0).getPosition().latitude, 1e-9);
		assertEquals("周围共找到1辆车", toast());
	}

	@Test
	public void tapOnBikePlansWalkAndTellsDistance() throws Exception {
		located();
		a.onMarkerClick(a.Markerlist.get(0));
		// Runs the queued main-looper tasks so the distance toast exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("与您相距94米", toast());
	}

	@Test
	public void locateMovesToFixAndRefreshRemovesRoute() throws Exception {
		AMap map = located();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.3, 120.18), 17));
		waitFor(() -> a.finishTarget.latitude == 30.3 && a.Markerlist.size() == 1);
		// button1 recentres on the last fix, which brings back the four markers around it.
		click(a, R.id.button1);
		waitFor(() -> a.finishTarget.latitude == 30.27415 && a.finishTarget.longitude == 120.15515
				&& a.Markerlist.size() == 4);

		a.onMarkerClick(a.Markerlist.get(0));
		settle();
		// Counted after the tap's route is drawn; refresh must leave exactly two fewer markers on
		// screen.
		int shown = map.getMapScreenMarkers().size();
		click(a, R.id.button2);
		assertEquals(shown - 2, map.getMapScreenMarkers().size());
		assertEquals("刷新车辆中..", toast());
	}

	/**
	 * Left margin of a view in the RelativeLayout; the menu tests treat it as the view's x
	 * position.
	 */
	private int margin(int id) {
		return ((RelativeLayout.LayoutParams) a.findViewById(id).getLayoutParams()).leftMargin;
	}

	/**
	 * True when the main layout's margin equals left and the menu sits just left of it; for a
	 * width of 300 and left 0, the menu margin must be -300.
	 */
	private boolean menuAt(int left) {
		int width = a.findViewById(R.id.leftLayout).getLayoutParams().width;
		return margin(R.id.leftLayout) == left - width && margin(R.id.mainLayout) == left;
	}

	private void touch(View v, int action, float x) {
		// Builds a single-pointer event at y 200 with meta state 0, using the current uptime as
		// both down time and event time.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 200, 0));
	}

	private void tapMore() {
		View more = a.findViewById(R.id.ivMore);
		// Down and up at the same x with no move, so it counts as a tap rather than a drag.
		touch(more, MotionEvent.ACTION_DOWN, 5);
		touch(more, MotionEvent.ACTION_UP, 5);
	}

	@Test
	public void tapOnMoreOpensAndClosesMenu() throws Exception {
		a = startMain(ZHANGSAN).get();
		int width = a.findViewById(R.id.leftLayout).getLayoutParams().width;
		assertTrue(menuAt(0));
		tapMore();
		waitFor(() -> menuAt(width));
		tapMore();
		waitFor(() -> menuAt(0));
	}

	@Test
	public void dragReleasedPastHalfOpensElseCloses() throws Exception {
		a = startMain(ZHANGSAN).get();
		int width = a.findViewById(R.id.leftLayout).getLayoutParams().width;
		View slide = a.findViewById(R.id.layoutSlideMenu);
		touch(slide, MotionEvent.ACTION_DOWN, 10);
		// During the drag the main layout follows the finger exactly, so a width of 300 gives a
		// move and a margin of 75; releasing before half the width snaps the menu closed.
		touch(slide, MotionEvent.ACTION_MOVE, 10 + width / 4);
		assertEquals(width / 4, margin(R.id.mainLayout));
		touch(slide, MotionEvent.ACTION_UP, 10 + width / 4);
		waitFor(() -> menuAt(0));

		touch(slide, MotionEvent.ACTION_DOWN, 10);
		// Three quarters is past half, so releasing here opens the menu fully.
		touch(slide, MotionEvent.ACTION_MOVE, 10 + width * 3 / 4);
		touch(slide, MotionEvent.ACTION_UP, 10 + width * 3 / 4);
		waitFor(() -> menuAt(width));
	}

	@Test
	public void backClosesOpenMenuInsteadOfLeaving() throws Exception {
		a = startMain(ZHANGSAN).get();
		int width = a.findViewById(R.id.leftLayout).getLayoutParams().width;
		tapMore();
		waitFor(() -> menuAt(width));
		// Back closes the open menu and leaves the activity running.
		pressBack(a);
		waitFor(() -> menuAt(0));
		assertFalse(a.isFinishing());
	}
}

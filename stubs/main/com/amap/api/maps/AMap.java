// 替身：高德地图SDK的AMap。保存标记和镜头位置，镜头移动后在主线程回调onCameraChangeFinish。
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	// 默认镜头：北京天安门
	private volatile CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private MyLocationStyle myLocationStyle;
	private int myLocationType;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private Location myLocation;
	private OnMarkerClickListener markerClickListener;
	private OnCameraChangeListener cameraChangeListener;

	// 地图自己的定位监听：记录当前位置（蓝点）
	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	// 地图上当前显示的标记
	public List<Marker> getMapScreenMarkers() {
		// Returns every added marker, unlike the SDK, which returns only markers inside the
		// visible screen.
		return new ArrayList<Marker>(markers);
	}

	public void moveCamera(CameraUpdate update) {
		// MainActivity也会在子线程中移动镜头
		final CameraPosition position = new CameraPosition(
				update.target != null ? update.target : cameraPosition.target, update.zoom);
		cameraPosition = position;
		// Only onCameraChangeFinish is sent, never onCameraChange, whereas the SDK reports the
		// move while it happens.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChangeFinish(position);
				}
			}
		});
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		activateLocation();
	}

	void activateLocation() {
		if (myLocationEnabled && locationSource != null) {
			locationSource.activate(myLocationListener);
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		// Stored only; this map never calls it, since it takes no taps.
		markerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}
}

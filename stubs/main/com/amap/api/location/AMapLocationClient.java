// 替身：高德定位SDK的定位客户端。GPS设备不在这里重建：位置来自Android的LocationManager。
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class AMapLocationClient {
	private final LocationManager locationManager;
	private AMapLocationListener listener;
	private AMapLocationClientOption option;

	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (listener != null) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public AMapLocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		// Always uses GPS updates every 2 s; the stored option is never read, unlike the SDK,
		// which follows the option.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
	}

	public void stopLocation() {
		locationManager.removeUpdates(gpsListener);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}
}

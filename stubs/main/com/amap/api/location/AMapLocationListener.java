// 替身：高德定位SDK的定位监听接口。
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}

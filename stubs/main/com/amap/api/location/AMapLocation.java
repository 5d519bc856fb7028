// 替身：高德定位SDK的定位结果：一个错误码为0的Location。
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	public int getErrorCode() {
		// Always 0, while the SDK returns nonzero codes on failure.
		return 0;
	}

	public String getErrorInfo() {
		return "success";
	}
}

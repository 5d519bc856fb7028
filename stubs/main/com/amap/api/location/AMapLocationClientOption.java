// 替身：高德定位SDK的定位参数，只保存定位模式。
package com.amap.api.location;

public class AMapLocationClientOption {
	private AMapLocationMode locationMode;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
		return this;
	}

	/**
	 * Only Hight_Accuracy here; AMap also has Battery_Saving and Device_Sensors.
	 */
	public enum AMapLocationMode {
		Hight_Accuracy
	}
}

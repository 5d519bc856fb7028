// 替身：高德定位SDK的坐标转换。偏移算法是地图服务商的秘密，这里原样返回坐标点。
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {
	private DPoint point;

	public CoordinateConverter(Context context) {
	}

	/**
	 * The source type is ignored.
	 */
	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(DPoint point) {
		this.point = point;
		return this;
	}

	public DPoint convert() throws Exception {
		return point;
	}

	public enum CoordType {
		GPS
	}
}

// 替身：高德搜索SDK的步行路线，只有距离（米）。
package com.amap.api.services.route;

public class WalkPath {
	private final float distance;

	WalkPath(float distance) {
		this.distance = distance;
	}

	public float getDistance() {
		return distance;
	}
}

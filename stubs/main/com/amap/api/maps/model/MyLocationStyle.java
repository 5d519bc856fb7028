// 替身：高德地图SDK的定位蓝点样式，只保存设置的值。
package com.amap.api.maps.model;

public class MyLocationStyle {
	BitmapDescriptor myLocationIcon;
	int strokeColor;
	float strokeWidth;
	int radiusFillColor;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		myLocationIcon = icon;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		radiusFillColor = color;
		return this;
	}
}

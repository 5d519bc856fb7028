// 替身：高德地图SDK的标记。remove()把它从地图上拿掉。
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
	private final List<Marker> map;
	private final MarkerOptions options;
	private Object object;

	public Marker(List<Marker> map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void remove() {
		map.remove(this);
	}
}

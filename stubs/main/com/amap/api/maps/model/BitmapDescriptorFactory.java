// 替身：高德地图SDK的BitmapDescriptorFactory。
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		// Keeps only the id, while the SDK decodes the image.
		return new BitmapDescriptor(resourceId);
	}
}

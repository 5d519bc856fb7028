// 替身：高德地图SDK的MapView。地图渲染器在这里不重建，只保留MainActivity调用的成员。
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private AMap aMap;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		if (aMap == null) {
			aMap = new AMap();
		}
		return aMap;
	}

	/**
	 * Empty, as are later lifecycle methods; AMap's manage the map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	// 回到前台时重新激活定位
	public void onResume() {
		getMap().activateLocation();
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}
}

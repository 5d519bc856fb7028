// 替身：高德步行路线图层。只画起点和终点两个标记，不画路线。
package overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

public class WalkRouteOverlay {
	private final AMap aMap;
	private final LatLng start, end;
	private Marker startMarker, endMarker;

	public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
		this.aMap = aMap;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
	}

	public void addToMap() {
		startMarker = aMap.addMarker(new MarkerOptions().position(start));
		endMarker = aMap.addMarker(new MarkerOptions().position(end));
	}

	public void removeFromMap() {
		if (startMarker != null) {
			startMarker.remove();
			endMarker.remove();
		}
	}

	// 把镜头移到起点和终点的中间
	public void zoomToSpan() {
		// Zoom is fixed at 17 whatever the distance, unlike the overlay it imitates, which fits
		// both ends in view.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				(start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2), 17));
	}
}

// 替身：高德搜索SDK的路线结果，MainActivity不读取其内容。
package com.amap.api.services.route;

public class BusRouteResult {
}

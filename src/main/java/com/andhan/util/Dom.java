/*
 * Process-wide mutable statics that screens read and write directly, with no locking or change
 * notice, so a reader sees whatever the last writer left; tests assign fields such as UserApi and
 * UserToKen directly to steer the screens.
 */
package com.andhan.util;

/**
 * 全局数据：各页面共用的服务器地址、用户信息和配置
 */
public class Dom {
	// 服务器接口地址，默认指向本机；测试和启动器改为服务端替身的端口
	public static String UserApi = "http://localhost:8080/api";
	// 头像地址前缀：Path + UserFace
	public static String Path = "http://localhost:8080/";
	// 用户信息
	public static String UserID = "";
	public static String UserName = "";
	/**
	 * FileImageUpload appends this as the logintoken query value without URL encoding.
	 */
	public static String UserToKen = "";
	public static String UserFace = "";
	public static String AppMoney = "";
	public static String YJMoney = "";
	public static String YJOrderNumber = "";
	public static String YJPayType = "";
	public static String AppProfit = "";
	public static String AppHadProfit = "";
	public static String UserAlipay = "";
	public static String UserAlipayName = "";
	public static String UserTName = "";
	public static String UserIdCard = "";
	// 配置信息
	public static String Money = "";
	public static String IsFree = "";
	public static String FreesDate = "";
	public static String FreeeDate = "";
	public static String YuYueTimes = "";
	public static String RenGouPrice = "";
	public static String YJPrie = "";
	// 最近一次定位
	public static String Lat = "";
	public static String Lng = "";
	// 屏幕宽高
	public static int W;
	public static int H;
	// 服务器上的版本号
	public static int ServerCode;
	// 是否显示骑行提示
	public static boolean NotiKey = false;
}

/*
 * Runs the main bike-map screen: it shows the user's position and nearby bikes on an AMap map, a
 * slide-out side menu, and the login, profile, scan and ride-status flows. Most network calls to
 * Dom.UserApi run on worker threads and report back through mhandler messages, whose what codes (2
 * markers, 3 error, 6 and 7 scan result, 9 ride record, 1002 and 1003 login outcome, among others)
 * drive the UI updates on the main thread. Location fixes store the position in Dom.Lat and
 * Dom.Lng, the first fix starts a bike fetch, and each camera stop clears the markers and fetches
 * again around the new center. The side menu moves by shifting layout margins, either following a
 * drag through onScroll or animated in fixed steps by SlideMenu. A new avatar passes through pick
 * or capture, crop, a saved file and an upload thread, in that order.
 */
package com.yq.bike.m;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.AlipayActivity;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.andhan.circleimageview.CircleImageView;
import com.andhan.loadimg.ImageLoader;
import com.andhan.loadimg.RequestCallback;
import com.andhan.loadingprogress.LoadingDialog;
import com.andhan.mydialog.SelfDialog;
import com.andhan.umeng.Umeng;
import com.andhan.util.Dom;
import com.andhan.util.FileImageUpload;
import com.andhan.util.StreamTool;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import overlay.WalkRouteOverlay;

//主页面



public class MainActivity extends Activity implements OnClickListener,
		OnGestureListener, OnTouchListener, OnMarkerClickListener,
		LocationSource, AMapLocationListener, OnRouteSearchListener,
		OnCameraChangeListener {

	/**
	 * Shown as a blocking wait while login data loads in onCreate; messages 3, 100, 1002 and 1003
	 * dismiss it.
	 */
	private LoadingDialog dialog;//加载中
	private CircleImageView ivMore;
	private ImageView ivSettings;
	private LayoutRelative layoutSlideMenu;
	private RelativeLayout mainLayout, leftLayout;
	private CircleImageView user_image;// 用户头像
	/**
	 * Pixels moved per SlideMenu step; with a 300 px menu this gives 10 steps of 20 ms each, so a
	 * full open or close takes about 200 ms.
	 */
	private int slideStep = 30;
	private GestureDetector mGestureDetector;
	private MapView mapView;
	private AMap aMap;
	private MyLocationStyle myLocationStyle;
	private OnLocationChangedListener mListener;
	private Marker marker;
	/**
	 * Last fix as text, written by onLocationChanged and read by the fetch thread it starts,
	 * together with lng below.
	 */
	private String lat;
	private String lng;
	private MarkerOptions markerOption;
	private RouteSearch mRouteSearch;
	private WalkRouteResult mWalkRouteResult;
	private ArrayList<HashMap<String, String>> devlist;
	private static final String TAG = "MainActivity";
	/**
	 * Bike number cut from the scanned QR text after "b="; GetRiding queries it, message 6 passes
	 * it on as deviceid, and showAlertDialog displays it.
	 */
	String devbh;
	String devid;
	/**
	 * Loop condition of the ride-polling thread; the scan click sets it to true before starting
	 * the thread and onDestroy sets it to false to end the loop.
	 */
	boolean indexKey = true;// 线程开关
	/**
	 * Ride-polling thread; the scan click starts it only while this is null, so at most one such
	 * thread is created here.
	 */
	Thread runover = null;
	/**
	 * Latest ride record from GetRiding; a worker writes it and the main thread reads it in
	 * message 9 and showAlertDialogOver, while OpenResult reads RidingId from it.
	 */
	HashMap<String, String> map = new HashMap<String, String>();//骑行信息
	/**
	 * Map center from the last onCameraChangeFinish, read by the fetch thread that method starts.
	 */
	LatLng finishTarget;
	/**
	 * Markers added by message 2, kept so clearMarkers can remove them before the next fetch.
	 */
	ArrayList<Marker> Markerlist = new ArrayList<Marker>();// 存放所有marker

	/**
	 * Created while the activity is built on the main thread, so it binds to the main looper;
	 * worker threads send it messages and every UI change in the switch runs on the UI thread.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showTextToast("上传成功");
				break;
			case 2:// 生成标记
				// Each addMarkersToMap call fills its own list on a worker thread and hands it over
				// with message 2, so fetches that overlap do not take each other's bikes. The list
				// is cleared here after use. Each marker is tagged "1000" and kept in Markerlist so
				// that clearMarkers can remove it.
				devlist = (ArrayList<HashMap<String, String>>) msg.obj;
				for (int i = 0; i < devlist.size(); i++) {
					markerOption = new MarkerOptions();
					LatLng position = new LatLng((Double.parseDouble(devlist
							.get(i).get("devlat"))),
							(Double.parseDouble(devlist.get(i).get("devlng"))));
					markerOption.position(position);
					markerOption.draggable(true);
					markerOption.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.zxc_mark));
					marker = aMap.addMarker(markerOption);
					marker.setObject("1000");
					Markerlist.add(marker);
					System.out.println("显示" + i + "台");
				}
				showTextToast("周围共找到" + devlist.size() + "辆车");

				devlist.clear();
				break;
			case 3:// 错误提示

				// Dismisses only when showing, because code 3 also comes from paths where the wait
				// dialog was never opened, such as the avatar upload.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				// For code 3, obj carries the text to show: a fixed message or the server's msg
				// field.
				String error = (String) msg.obj;
				showTextToast(error);

				break;
			case 4:// 上传头像

				// The upload runs on its own thread because it does network I/O. It picks up
				// andhan1.jpg, the file setPicToView writes. Success sends message 1; any failure
				// sends message 3 with 上传失败.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String filename = "andhan1.jpg";
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)
									|| Environment
											.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
								File uploadFile = new File(Environment
										.getExternalStorageDirectory(),
										filename);
								if (uploadFile.exists()) {

									JSONObject json = FileImageUpload
											.saveFace(uploadFile);
									String succ = json.getString("success");

									if ("true".equals(succ)) {
										// 进入到这里说明你的头像信息已经修改成功
										Message msg = new Message();
										msg.what = 1;
										mhandler.sendMessage(msg);
										return;
									}
								}
							}
						} catch (Exception e) {

						}
						Message msg = new Message();
						msg.what = 3;
						msg.obj = "上传失败";
						mhandler.sendMessage(msg);
					}
				}).start();
				break;
			// Scan recognised: opens the waiting screen for the bike number held in devbh.
			case 6:// 已识别
				Intent intentopen = new Intent(MainActivity.this,
						DengDaiaActivity.class);
				intentopen.putExtra("deviceid", devbh);
				startActivity(intentopen);
				break;
			case 7:// 非单车上的二维码

				showTextToast("兄台，我只认识示例车上的二维码！");
				break;
			// Starts the ride poller, which sleeps a second before each GetRiding call, so the
			// first query comes one second after the start.
			case 8:

				// 启动线程获取骑行信息
				runover = new Thread(new Runnable() {
					@Override
					public void run() {
						// Exceptions are swallowed inside the loop, so a failed request or parse
						// only skips that round and polling goes on until indexKey turns false.
						while (indexKey) {
							try {
								Thread.sleep(1 * 1000);
								GetRiding();
							} catch (Exception e) {
							}

						}
					}
				});
				runover.start();
				break;

			case 9:// 骑行

				
				// Acts only when the ride is reported with Status "1" and IsShow not "1";
				// GetRiding puts both keys before it sends code 9.
				if (!map.get("IsShow").equals("1")
						&& map.get("Status").equals("1")) {

					// Hides the pre-charge panel that showAlertDialog opened.
					yuxiaofei.setVisibility(View.GONE);
					// Cleared so onResume does not open the pre-charge panel again.
					Dom.NotiKey = false;
					showAlertDialogOver();
					// OpenResult does network I/O, so it runs on its own thread rather than in the
					// handler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							OpenResult();
						}
					}).start();
				}
				
				break;

			// Plain dismissal of the wait dialog with no other effect.
			case 100:
				dialog.dismiss();
				break;
			// Login data loaded: refreshes the name and binds the profile views; a failure in
			// initUserData is only printed, leaving the map usable.
			case 1002:

				if (dialog.isShowing()) {
					dialog.dismiss();// 关闭等待框
				}
				try {
					tv_username.setText("用户" + Dom.UserName);
					initUserData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// No stored credentials or token rejected: opens the login screen and finishes this
			// activity.
			case 1003:

				if (dialog.isShowing()) {
					dialog.dismiss();// 关闭等待框
				}
				Intent intent1 = new Intent(MainActivity.this,
						LoginTextActivity.class);
				startActivity(intent1);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	TextView tv_username;
	// 分享组件
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	// 是否正在滑动
	private boolean bIsScrolling = false;
	// 要滚动到其他view时需要先消除其滚动
	private int iLimited = 0; // 1 向右滚到到头，左边的layout可见; 0 刷新位置,包含点击某个item进行其他activity的消除其他事件; -1
								// 向左滚到到头，左边的layout不可见
	private int mScroll = 0; // 本次滚动的长度 > 0 手指往左边拉主界面 < 0 手指往右边拉主界面
	/**
	 * View that received the latest touch, checked by onSingleTapUp to tell which control was
	 * tapped.
	 */
	private View mClickedView = null; // 记录当前点击的view

	/**
	 * Null whenever location is inactive; activate builds it and deactivate destroys it and sets
	 * it back to null.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Route type that onMarkerClick passes to searchRouteResult; walking is the only type that
	 * method acts on.
	 */
	private final int ROUTE_TYPE_WALK = 3;// 步行

	/**
	 * Setup order matters: window feature before content view, views before their listeners,
	 * mapView.onCreate before init asks it for the map, then stored login decides between code
	 * 1003 and a background load, and checkVersion runs last.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window features before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Built before the login branch below, which shows it or lets message 1003 test isShowing
		// on it.
		dialog = new LoadingDialog(MainActivity.this, R.layout.view_tips_loading);
		
		/**
		 * 设置状态栏颜色
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	        Window window = this.getWindow();
	        //清除透明状态栏  
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
            //设置状态栏颜色必须添加  
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.RED);
        }
		
		
		
		// Reads the installed version; localCode is later compared with Dom.ServerCode by
		// checkVersion.
		try {
			// ---------------获取versionName-----------------//

			PackageInfo packageInfo = getApplicationContext()
					.getPackageManager().getPackageInfo(getPackageName(), 0);
			localVersion = packageInfo.versionName;

			localCode = packageInfo.versionCode;

			Log.i("rz", "localVersion" + localVersion);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		tv_username = (TextView) findViewById(R.id.tv_username);
		// Shows whatever Dom.UserName holds before the stored preferences are read below; message
		// 1002 sets the text again once user data arrives.
		tv_username.setText("用户" + Dom.UserName);

		
		
		// Screen size is stored in Dom.W and Dom.H for use outside this activity.
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		Dom.W = mDisplayMetrics.widthPixels;
		Dom.H = mDisplayMetrics.heightPixels;
		alert_bh = (TextView) findViewById(R.id.alert_bh);
		yuxiaofei = (LinearLayout) findViewById(R.id.yuxiaofei);
		alert_time = (TextView) findViewById(R.id.alert_time);
		// 友盟分享初始化
		Umeng.UMinit(mController, this); 
		// 初始化界面编辑
		initView();
		// 初始化侧滑菜单
		initMenu();
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		init();
		// Same "person" preferences that the logout item blanks; missing keys default to empty and
		// so count as logged out.
		SharedPreferences preference = getSharedPreferences("person", MODE_PRIVATE);
		Dom.UserID = preference.getString("UserID", "");
		Dom.UserName = preference.getString("UserName", "");
		Dom.UserToKen = preference.getString("UserToKen", "");
		// Either an empty user ID or an empty token counts as not logged in and goes straight to
		// code 1003.
		if (Dom.UserID.equals("") || Dom.UserToKen.equals("")) {
			// 未登录
			Message msglogin = new Message();
			msglogin.what = 1003;
			mhandler.sendMessage(msglogin);

		} else {
			// 已登录
		
			dialog.setCancelable(false);
			// The dialog cannot be dismissed by the user, so it stays until code 1002, 1003 or 3
			// arrives from the thread below.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						// User info first, since it decides 1002 or 1003; config and ride status
						// follow on the same thread, and any exception ends the sequence silently.
						UserToken_GET();// 获取用户信息
						UserConfig_GET();
						GetRiding();// 骑行状态查询
					} catch (Exception e) {
					}
				}
			}).start();
		}
		
		// Reads Dom.ServerCode, which UserConfig_GET on the thread started above is what fills.
		checkVersion();
		
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {

		// Gets the map and styles it only on the first call; the route search is rebuilt and this
		// activity registered as its listener on every call.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();

		}
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Sets a custom location icon and makes the accuracy circle invisible, since both stroke
		// and fill use alpha 0.
		myLocationStyle = new MyLocationStyle();
		// 自定义定位蓝点图标
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.markuser));
		// 自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(Color.argb(0, 58, 58, 58));
		// 自定义精度范围的圆形边框宽度
		myLocationStyle.strokeWidth(1);
		// 设置圆形的填充颜色
		myLocationStyle
				.radiusFillColor(Color.argb(0, 58, 58, 58));
		// 将自定义的 myLocationStyle 对象添加到地图上
		aMap.setMyLocationStyle(myLocationStyle);

		// With this activity as location source, the map calls activate and deactivate, which feed
		// fixes back through onLocationChanged.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		// Enabling the location layer is what makes the map call activate.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.getUiSettings().setZoomControlsEnabled(false);// 设置缩放按钮是否显示
		// Marker taps start a walking route search; camera stops below trigger a new bike fetch.
		aMap.setOnMarkerClickListener(this);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setOnCameraChangeListener(this);

	}

	/**
	 * 初始化UI资源
	 */
	private void initUserData() throws Exception{

		// Called from message 1002 on the main thread; setting the listeners again on a repeat
		// call replaces the earlier ones rather than adding more.
		ImageLoader loader = new ImageLoader();

		user_image = (CircleImageView) findViewById(R.id.user_image);
		// Loads the avatar only when UserFace is longer than ten characters; otherwise the
		// layout's default image stays.
		if (Dom.UserFace.length() > 10) {
			loader.loadDrawable(Dom.Path + Dom.UserFace,
					new RequestCallback() {

						// The loaded avatar goes into both the side-menu photo and the round menu
						// button on the map.
						public void imageLoaded(Drawable drawable, String url) {
							user_image.setImageDrawable(drawable);
							ivMore.setImageDrawable(drawable);
						}

					});
		}

		user_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,
						GeRenXinXiActivity.class);
				startActivity(intent);
			}
		});

		user_image.setOnLongClickListener(new OnLongClickListener() {
			// 长按更换头像
			@Override
			public boolean onLongClick(View arg0) {
				ShowPickDialog();// 显示对话框

				return false;
			}
		});

		Button bt_shigu = (Button) findViewById(R.id.bt_shigu);
		bt_shigu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,
						ShiGu_Activity.class);
				startActivity(intent);

			}
		});

		// 定位按钮，定位到当前位置
		Button bt_dingwei = (Button) findViewById(R.id.button1);
		// Centers on the last fix stored by onLocationChanged, at zoom 17.
		bt_dingwei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LatLng latlng = new LatLng(Double.parseDouble(Dom.Lat),
						Double.parseDouble(Dom.Lng));
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17));

			}
		});

		// 刷新车辆信息
		Button bt_shuaxin = (Button) findViewById(R.id.button2);
		bt_shuaxin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// removeFromMap throws while no route has been drawn yet; the catch lets the
				// button still show its toast.
				try {
					walkRouteOverlay.removeFromMap();
				} catch (Exception e) {

				}

				showTextToast("刷新车辆中..");

			}
		});

	}

	// 提示信息
	private Toast toast = null;

	/**
	 * Reuses a single Toast so rapid messages replace the text rather than queueing; call it from
	 * the main thread, as the handler and UI callbacks here do.
	 */
	private void showTextToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	/**
	 * Every side-menu item is routed to this activity's onClick, which tells them apart by view
	 * ID.
	 */
	private void initMenu() {

		LinearLayout ll_guanyu_button = (LinearLayout) findViewById(R.id.ll_guanyu_button);
		ll_guanyu_button.setOnClickListener(this);// 关于
		LinearLayout ll_qianbao_button = (LinearLayout) findViewById(R.id.ll_qianbao_button);
		ll_qianbao_button.setOnClickListener(this);// 钱包
		LinearLayout ll_xingcheng_button = (LinearLayout) findViewById(R.id.ll_xingcheng_button);
		ll_xingcheng_button.setOnClickListener(this);// 行程
		LinearLayout ll_fenxiang_button = (LinearLayout) findViewById(R.id.ll_fenxiang_button);
		ll_fenxiang_button.setOnClickListener(this);// 分享
		LinearLayout ll_saoma_button = (LinearLayout) findViewById(R.id.ll_saoma_button);
		ll_saoma_button.setOnClickListener(this);// 扫码
		LinearLayout ll_rengou_button = (LinearLayout) findViewById(R.id.ll_rengou_button);
		ll_rengou_button.setOnClickListener(this);// 认购
		LinearLayout ll_zhinan_button = (LinearLayout) findViewById(R.id.ll_zhinan_button);
		ll_zhinan_button.setOnClickListener(this);// 指南
		LinearLayout ll_close_button = (LinearLayout) findViewById(R.id.ll_close_button);
		ll_close_button.setOnClickListener(this);// 关闭
	}

	/**
	 * Touches on both layouts, the avatar button and the settings icon go through onTouch, and
	 * LayoutRelative's scroll callbacks reach onScroll and onRelease through ScrollListener.
	 */
	private void initView() {
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		leftLayout = (RelativeLayout) findViewById(R.id.leftLayout);
		mainLayout.setOnTouchListener(this);
		leftLayout.setOnTouchListener(this);

		layoutSlideMenu = (LayoutRelative) findViewById(R.id.layoutSlideMenu);
		layoutSlideMenu.setOnScrollListener(ScrollListener);

		ivMore = (CircleImageView) findViewById(R.id.ivMore);
		ivSettings = (ImageView) findViewById(R.id.ivSettings);
		ivMore.setOnTouchListener(this);// 设置滑动事件
		ivSettings.setOnTouchListener(this);

		// Long press is turned off so that a finger held down and then moved still produces scroll
		// events for the menu drag.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);

		resizeLayout();
	}

	/**
	 * Makes the main layout screen-wide and parks the menu just off the left edge; a 300 px menu
	 * gets leftMargin -300.
	 */
	private void resizeLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		lp.width = dm.widthPixels;
		mainLayout.setLayoutParams(lp);

		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) leftLayout
				.getLayoutParams();
		lp1.leftMargin = -lp1.width;
		leftLayout.setLayoutParams(lp1);

		Log.d(TAG, "left l.margin = " + lp1.leftMargin);
	}

	// 监听 View 的滑动情况
	private LayoutRelative.OnScrollListener ScrollListener = new LayoutRelative.OnScrollListener() {

		// Both callbacks forward to the activity so drags on LayoutRelative and on the touched
		// views share one code path.
		public void doOnRelease() {
			// 手指从view移开时将layout往左侧滚到或者右侧滚到

			MainActivity.this.onRelease();
		}

		public void doOnScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			MainActivity.this.onScroll(distanceX);
		}
	};

	/**
	 * Back while the menu is open (main leftMargin above 0) closes it by the full menu width; a
	 * negative margin only swallows the key; otherwise default handling runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bExit = true;

		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
					.getLayoutParams();
			if (lp.leftMargin != 0) {
				if (lp.leftMargin > 0) {
					new SlideMenu()
							.execute(
									leftLayout.getLayoutParams().width, -slideStep);
					bExit = false;
				} else {
					bExit = false;
				}
			}
		}

		return bExit ? super.onKeyDown(keyCode, event) : true;
	}

	/**
	 * Moves the main layout and the menu together by the same amount; the main layout's right
	 * margin moves the other way so its width is kept. With margin 30 the main leftMargin goes 0
	 * to 30, rightMargin 0 to -30, and the menu -300 to -270.
	 */
	private void rollLayout(int margin) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		lp.leftMargin += margin;
		lp.rightMargin -= margin;
		mainLayout.setLayoutParams(lp);

		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) leftLayout
				.getLayoutParams();
		lp1.leftMargin += margin;
		leftLayout.setLayoutParams(lp1);
	}

	/**
	 * distanceX is the previous minus the current x, so a positive value means the finger moved
	 * left and the main layout should move left, closing the menu.
	 */
	private void onScroll(float distanceX) {
		bIsScrolling = true;
		mScroll = (int) distanceX;

		Log.d(TAG, "mScroll = " + mScroll + ", distanceX = " + distanceX);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams) leftLayout
				.getLayoutParams();

		Log.d(TAG, "lp.leftMargin = " + lp.leftMargin);

		// Left drag is clamped to the current leftMargin so the main layout stops at 0: at margin
		// 100 a distanceX of 150 becomes 100 and rollLayout(-100) brings it to exactly 0.
		if (mScroll > 0) {// 手指往左边拉主界面

			if (lp.leftMargin <= 0) {// 主界面完全显示
				if (iLimited > 0) { // 已经往右边滚到到头了就不要去根据手指滚到左边
					return;
				}
			}

			int distance = 0;
			if (lp.leftMargin <= 0) { // 左边layout完全被主界面覆盖,所以为0
				distance = 0;
			} else if (lp.leftMargin > 0) { // 左边layout完全显示,主界面移动了多少就显示多少
				distance = lp.leftMargin;
			}

			if (mScroll >= distance) {
				mScroll = distance;
			}
		} else if (mScroll < 0) {
			// Right drag is clamped so the main layout stops at the menu width: with width 300 and
			// margin 250, distanceX -80 becomes -50 and rollLayout(50) lands on 300.
			int distance = 0;
			if (lp.leftMargin >= 0) { // 左边layout完全显示,所以为左边layout的宽度
				if (iLimited < 0) { // 已经往左边滚到到头了就不要去根据手指滚到左边
					return;
				}
				// With a negative margin the drag is instead limited to bringing the main layout
				// back to 0.
				distance = lpLeft.width - Math.abs(lp.leftMargin);
			} else if (lp.leftMargin < 0) { // 左边layout完全被主界面覆盖
				distance = Math.abs(lp.leftMargin);
			}

			if (mScroll <= -distance) {
				mScroll = -distance;
			}
		}

		Log.d(TAG, "mScroll = " + mScroll);
		// A zero step, from clamping or a vertical move, skips the layout update.
		if (mScroll != 0) {
			rollLayout(-mScroll);
		}
	}

	/**
	 * Snaps a partly open menu: past half its width it opens fully, otherwise it closes. With
	 * width 300, margin 200 runs SlideMenu(100, 30) to open, and margin 100 runs SlideMenu(100,
	 * -30) to close.
	 */
	private void onRelease() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		if (lp.leftMargin >= 0 && lp.leftMargin > 0) {// 左边的布局显示和正在显示状态
			if (Math.abs(lp.leftMargin) > leftLayout.getLayoutParams().width / 2) {
				new SlideMenu().execute(
						leftLayout.getLayoutParams().width
								- Math.abs(lp.leftMargin), slideStep);
			} else {
				new SlideMenu().execute(
						Math.abs(lp.leftMargin), -slideStep);
			}
			return;
		}

	}

	/**
	 * Snap-back runs on finger up only after a drag; the event still goes to the gesture detector
	 * so taps reach onSingleTapUp.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		mClickedView = v;

		// 手指松开并已经开始滚动，则必须先结束滚动，之后才会触发点击
		if (MotionEvent.ACTION_UP == event.getAction() && bIsScrolling) {
			onRelease();
		}

		return mGestureDetector.onTouchEvent(event);
	}

	/*
	 * GestureDetector.OnGestureListener
	 */
	public boolean onDown(MotionEvent e) {
		// Each gesture resets the drag step and records where the menu stood: 1 for open, -1 for
		// pushed left, 0 for closed. Returning true keeps the later scroll and tap events of this
		// gesture coming to this listener.
		bIsScrolling = false;
		mScroll = 0;
		iLimited = 0;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();

		if (lp.leftMargin > 0) {
			iLimited = 1;
		} else if (lp.leftMargin < 0) {
			iLimited = -1;
		}
		return true;
	}

	/**
	 * 快速滑动 手指离开屏幕时触发
	 */
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	/**
	 * 长按事件
	 */
	public void onLongPress(MotionEvent arg0) {

	}

	/**
	 * A tap on the avatar button opens the menu when the main layout sits at 0 and otherwise moves
	 * it back by the full menu width.
	 */
	public boolean onSingleTapUp(MotionEvent ev) {
		if (mClickedView != null) {

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
					.getLayoutParams();

			if (mClickedView == ivMore) {
				Log.d(TAG, "[onSingleTapUp] ivMore clicked! leftMargin = "
						+ lp.leftMargin);
				if (lp.leftMargin == 0) {
					new SlideMenu().execute(
							leftLayout.getLayoutParams().width, slideStep);
				} else {
					new SlideMenu()
							.execute(
									leftLayout.getLayoutParams().width, -slideStep);
				}

			} else if (mClickedView == ivSettings) {
				Log.d(TAG,
						"[onSingleTapUp] ivSettings clicked! leftMargin = "
								+ lp.leftMargin);
			} else if (mClickedView == mainLayout) {
				Log.d(TAG, "[onSingleTapUp] mainLayout clicked!");
			}

		}

		return true;
	}

	/**
	 * Animates a move of params[0] pixels in steps of params[1] (its sign sets the direction); the
	 * background thread only paces the steps, while onProgressUpdate moves the views on the UI
	 * thread.
	 */
	public class SlideMenu extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			if (params.length != 2) {
				Log.e(TAG, "error, params must have 2!");
			}

			// Step count rounds up: 100 px at step 30 gives 3 full steps plus 1 for the 10 px
			// remainder, so 4.
			int times = params[0] / Math.abs(params[1]);

			if (params[0] % Math.abs(params[1]) != 0) {
				times++;
			}
			for (int i = 0; i < times; i++) {
				publishProgress(params[0], params[1], i + 1);
				// 每步之间停一下，菜单才是滑动而不是一下跳到位
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values.length != 3) {
				Log.e(TAG, "error, values must have 3!");
			}

			// Pixels covered after this step; delta is what remains of the total, and once it
			// drops to zero or below the step is shortened to the remainder.
			int distance = Math.abs(values[1]) * values[2];

			int delta = values[0] - distance;

			int leftMargin = 0;
			// Trace for 100 px at step 30: steps 1 to 3 leave 70, 40 and 10, so each moves 30;
			// step 4 reaches 120, delta -20, and moves 30 - 20 = 10, which totals exactly 100. A
			// negative step gives the same sizes leftward.
			if (values[1] < 0) {
				if (delta > 0) {
					leftMargin = values[1];
				} else {
					leftMargin = -(Math.abs(values[1]) - Math.abs(delta));
				}
			} else {
				if (delta > 0) {
					leftMargin = values[1];
				} else {
					leftMargin = Math.abs(values[1]) - Math.abs(delta);
				}
			}
			rollLayout(leftMargin);
		}
	}

	/**
	 * GestureDetector overload; it delegates to the menu drag and returns false.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		onScroll(distanceX);

		return false;
	}

	public void onShowPress(MotionEvent arg0) {
	}

	/**
	 * 添加到地图上
	 */
	private void addMarkersToMap(String lat, String lng) {
		// Runs on a worker thread; asks for bikes within dist 1 of the given point and hands the
		// parsed list to message 2. A non-200 reply, success not "true", or any exception sends
		// nothing, so the map keeps no markers from this fetch.
		try {
			String path=Dom.UserApi
					+ "?cmd=areabike&logintoken=" + Dom.UserToKen
					 +"&lat="+lat+"&lng="+lng+"&dist="+1;// 获取附近车辆
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setRequestProperty("contentType", "UTF-8");
			conn.setRequestProperty("Accept-Charset", "utf-8");
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			// Only HTTP 200 is read; the body is parsed as JSON whose data field holds the bike
			// array as a string.
			if (conn.getResponseCode() == 200) {// 成功等于200
				InputStream inStream = conn.getInputStream(); // 通过输入流获取数据
				byte[] data = StreamTool.read(inStream);
				String Stringjson = new String(data);
				JSONObject json = new JSONObject(Stringjson);
				if (json.getString("success").equals("true")) {

					JSONArray datajson = new JSONArray(json.getString("data"));

					ArrayList<HashMap<String, String>> devlist = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < datajson.length(); i++) {
						JSONObject jsonob = datajson.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("devid", jsonob.getString("devid"));
						map.put("shebeistatus", jsonob.getString("shebeistatus"));
						map.put("devlat", jsonob.getString("devlat"));
						map.put("devlng", jsonob.getString("devlng"));
						map.put("devpower", jsonob.getString("devpower"));
						map.put("dist", jsonob.getString("dist"));
						devlist.add(map);

					}

					Message msg = new Message();
					msg.what = 2;
					msg.obj = devlist;
					mhandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * GPS坐标转换为高德坐标
	 */
	public LatLng fromGpsToAmap(Double devlat, Double devlng) {
		// Converts a coordinate from the GPS system into the map's own system with
		// CoordinateConverter; if conversion throws, the unconverted position is returned.
		LatLng position = new LatLng(devlat, devlng);
		CoordinateConverter converter = new CoordinateConverter(this);
		converter.from(CoordinateConverter.CoordType.GPS);
		try {
			converter.coord(new DPoint(position.latitude, position.longitude));
			DPoint desLatLng = converter.convert();
			position = new LatLng(desLatLng.getLatitude(),
					desLatLng.getLongitude());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return position;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// When Dom.NotiKey is set on return, the pre-charge panel is shown once and the flag
		// cleared so it does not show again.
		if (Dom.NotiKey) {
			Dom.NotiKey = false;
			showAlertDialog();
		}
		mapView.onResume();

	}

	@Override
	protected void onRestart() {
		// Refreshes user info on each return to this activity; the result arrives as 1002, 1003 or
		// 3.
		new Thread(new Runnable() {

			@Override
			public void run() {
				UserToken_GET();// 获取用户信息

			}
		}).start();

		super.onRestart();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops and destroys the location client whenever the activity pauses.
		deactivate();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view keeps its own state in the same bundle.
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Ends the ride-polling loop after its current sleep or request.
		indexKey = false;

	}

	/**
	 * 定位成功后回调 AMapLocationListener
	 */

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes count only between activate and deactivate, when mListener is set, and only with
		// error code 0.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统蓝点
				// The fix goes to both fields and Dom, since the locate button and route search
				// read Dom.Lat and Dom.Lng.
				lat = String.valueOf(amapLocation.getLatitude());
				Dom.Lat = lat;
				lng = String.valueOf(amapLocation.getLongitude());
				Dom.Lng = lng;
				// Zooms to 17.5 on the first four good fixes (zoomCount 0 to 3), then leaves the
				// zoom alone.
				if (zoomCount <= 3) {
					aMap.moveCamera(CameraUpdateFactory.zoomTo(17.5f));
					zoomCount++;
				}
				// key is true only until the first good fix, so this initial fetch and recenter
				// happen once; later fetches come from camera stops.
				if (key) {
					//开启线程进行数据获取
					new Thread(new Runnable() {
						@Override
						public void run() {
							addMarkersToMap(lat, lng);
							LatLng latlng = new LatLng(Double.parseDouble(Dom.Lat),
									Double.parseDouble(Dom.Lng));
							aMap.moveCamera(CameraUpdateFactory
									.newLatLngZoom(latlng, 17));
						}
					}).start();
					key = false;
				}
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}

	/**
	 * 激活定位 LocationSource
	 */

	@Override
	public void activate(OnLocationChangedListener listener) {
		// The client is created only when none exists, so repeated activate calls do not start a
		// second one.
		mListener = listener;
		// High accuracy mode with continuous locating; fixes come back to this activity's
		// onLocationChanged.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(this);
			locationOption = new AMapLocationClientOption();
			// 设置定位监听
			locationClient.setLocationListener(this);
			// 设置为高精度定位模式
			locationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			locationClient.setLocationOption(locationOption); 
			// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
			// 注意设置合适的定位时间的间隔（最小间隔支持为2000ms）,
			// 在定位结束后，在合适的生命周期调用onDestroy()方法
			// 在单次定位情况下，定位无论成功与否，都无需调用onDestroy()方法.
			// 在定位参数AMapLocationClientOption.setOnceLocation(boolean b)中为true的情况下,
			// 再次调用 stopLocation()方法并不能真正结束定位,
			// 还需要手动调用 onDestroy()方法.
			locationClient.startLocation();
		}
	}

	/**
	 * 停止定位 LocationSource
	 */

	@Override
	public void deactivate() {
		// Drops the listener so late fixes are ignored, and destroys the client so the next
		// activate builds a fresh one.
		mListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;

	}

	/*
	 * OnClickListener
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches side-menu taps by view ID; logout clears stored credentials and goes to
		// login.
		switch (v.getId()) {
		case R.id.ll_saoma_button:// 点击扫码
			System.out.println(Dom.UserIdCard);
			// An ID card that is empty or the text "null" (what org.json getString returns for a
			// JSON null) sends the user to real-name verification first.
			if (Dom.UserIdCard.equals("") || Dom.UserIdCard.equals("null")) {
				// 未实名认证
				intent = new Intent();
				intent.setClass(MainActivity.this,
						ShiMingRenZhengActivity.class);// 未实名认证
				startActivity(intent);
			} else {
				// 实名认证后 ，才能进行充值
				if (Double.parseDouble(Dom.YJMoney) > 0) {
					// 调转到扫码界面
					intent = new Intent();
					intent.setClass(MainActivity.this, MipcaActivityCapture.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("name", "saoma");
					// Deposit above zero opens the scanner; its result comes back in
					// onActivityResult under request code 100.
					startActivityForResult(intent, 100);

					// The poller starts once; later scans find runover set and reuse the running
					// loop.
					if (runover == null) {
						indexKey = true;
						Message msgj = new Message();
						msgj.what = 8;
						mhandler.sendMessage(msgj);
					}

				} else {
					// 调起支付页面，付押金
					System.out.println("调起支付页面，付押金");
					intent = new Intent();
					intent.setClass(MainActivity.this, AlipayActivity.class);
					intent.putExtra("subject", "充押金");// 设置产品名称参数
					intent.putExtra("body", "充押金");// 设置产品详细描述参数
					// No deposit yet: opens payment with the configured deposit amount from
					// Dom.YJPrie and type "1".
					intent.putExtra("amount", Dom.YJPrie);// 设置产品价格参数
					intent.putExtra("type", "1");
					intent.putExtra("remark", "");
					startActivity(intent);
				}
			}
			break;
		case R.id.ll_qianbao_button:
			Intent intent1 = new Intent(MainActivity.this,
					MyQianBaoActivity.class);
			startActivity(intent1);
			break;
		case R.id.ll_xingcheng_button:
			Intent intent2 = new Intent(MainActivity.this,
					XingChengActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_fenxiang_button:
			// Four platforms are removed from the share panel before it opens.
			mController.getConfig().removePlatform(
					SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,
					SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA); 

			mController.openShare(MainActivity.this, false);

			break;
		case R.id.ll_rengou_button:
			showTextToast("暂未开放");

			break;
		case R.id.ll_zhinan_button:
			Intent intent4 = new Intent(MainActivity.this, ShareActivity.class);
			intent4.putExtra("type", "help");

			startActivity(intent4);
			break;
		case R.id.ll_guanyu_button:
			Intent intent5 = new Intent(MainActivity.this,
					GuanYuActivity.class);
			startActivity(intent5);
			break;
		case R.id.ll_close_button:
			// 清除存储的个人信息
			SharedPreferences preference = getSharedPreferences("person", MODE_PRIVATE);
			SharedPreferences.Editor edit = preference.edit();
			edit.putString("UserID", "");
			edit.putString("UserName", "");
			edit.putString("UserToKen", "");
			// Credentials are blanked so the next onCreate finds them empty and sends the user to
			// login.
			edit.commit();
			Intent intent3 = new Intent(MainActivity.this,
					LoginTextActivity.class);
			startActivity(intent3);
			finish();
			break;
		}
	}

	// 显示选择对话框方法
	private void ShowPickDialog() {
		// Choice 0 picks from the gallery (code 101); choice 1 takes a photo into andhan.jpg (code
		// 102); both lead to a crop with code 103.
		new AlertDialog.Builder(this)
				.setItems(R.array.provider_update_topimage,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:// 手机相册
									Intent intent = new Intent(
											Intent.ACTION_PICK, null);
									// 设置类型 image/jpeg
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/jpeg");
									startActivityForResult(intent, 101);
									break;
								case 1:// 拍照
									Intent intent2 = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent2.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(Environment
													.getExternalStorageDirectory(),
													"andhan.jpg")));

									startActivityForResult(intent2, 102);
									break;

								}
							}
						}).create().show();
	}

	/**
	 * 从相册获得图片,或拍照
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Routes results by request code: 100 scanner, 101 gallery, 102 camera, 103 crop; an
		// exception, such as from a cancelled pick with no data, is swallowed by the outer catch.
		try {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 100:

				// 扫码返回结果
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					String result = bundle.getString("result");
					System.out.println(bundle.getString("result"));
					// Requires "b=" past the first character; everything after its first
					// occurrence is the bike number, so "abc?b=12" gives "12", while text without
					// "b=" or starting with it goes to code 7.
					if (result.indexOf("b=") > 0) {
						devbh = result.substring(result.indexOf("b=") + 2);
						System.out.println(devbh);

						Message msg = new Message();
						msg.what = 6;
						mhandler.sendMessage(msg);

					} else {
						Message msg = new Message();
						msg.what = 7;
						mhandler.sendMessage(msg);

					}

				}

				break;

			case 101:
				// The picked image's URI goes straight to the crop step.
				startPhotoZoom(data.getData());
				break;

			case 102:
				// 照相的原图
				File temp = new File(Environment
						.getExternalStorageDirectory() + "/andhan.jpg");
				// The camera wrote the full-size photo to andhan.jpg, which is now cropped.
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case 103:
				// 返回剪切的图片
				if (data != null) {
					// The crop returns the bitmap inline in the extras because the crop request
					// set return-data.
					setPicToView(data);// 保存截取
				}
				break;
			}
		} catch (Exception e) {
		}
	}

	// 手动输入车辆二维码，获取绑定车辆信息
	@SuppressWarnings("unused")
	private void GetDevice(String dev) {

		// Resolves a typed QR code to a device ID: success stores devid and sends code 6, a server
		// refusal sends code 3 with the server's msg, and network failures send nothing.
		try {
			String path = Dom.UserApi
					+ "?cmd=getdeviceid&qrcode=" + dev 
					+ "&logintoken="
					+ Dom.UserToKen;// 获取设备编号
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setRequestProperty("contentType", "UTF-8");
			conn.setRequestProperty("Accept-Charset", "utf-8");
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {// 成功等于200
				InputStream inStream = conn.getInputStream(); // 通过输入流获取数据
				byte[] data = StreamTool.read(inStream);
				String Stringjson = new String(data);
				System.out.println(Stringjson);
				JSONObject json = new JSONObject(Stringjson);
				if (json.getString("success").equals("true")) {

					// 获取成功

					if (dialog.isShowing()) {
						dialog.dismiss();// 关闭等待框
					}
					devid = json.getString("deviceid");
					System.out.println(devid);
					Message msg = new Message();
					msg.what = 6;
					mhandler.sendMessage(msg);

				} else {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = json.getString("msg");
					mhandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {

		}
	}

	// 获取是否骑行状态
	private void GetRiding() {

		// Asks for the ride on devbh; on success the eight ride fields are copied into map and
		// code 9 lets the main thread decide whether to show the end-of-ride dialog.
		try {
			String path = Dom.UserApi
					+ "?cmd=getriding&deviceid=" + devbh
					+ "&logintoken=" + Dom.UserToKen;// 获取骑行状态
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setRequestProperty("contentType", "UTF-8");
			conn.setRequestProperty("Accept-Charset", "utf-8");
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {// 成功等于200
				InputStream inStream = conn.getInputStream(); // 通过输入流获取数据
				byte[] data = StreamTool.read(inStream);
				String Stringjson = new String(data);
				System.out.println(Stringjson);
				JSONObject json = new JSONObject(Stringjson);
				if (json.getString("success").equals("true")) {
					// 进入到这里说明骑行信息已经返回成功
					JSONObject jsonObject = new JSONObject(
							json.getString("riding"));
					// A missing key throws before code 9 is sent, though keys put before it stay
					// in map.
					map.put("RidingId", jsonObject.getString("RidingId"));
					map.put("OrderNum", jsonObject.getString("OrderNum"));
					map.put("DeviceId", jsonObject.getString("DeviceId"));
					map.put("UserTimes", jsonObject.getString("UserTimes"));
					map.put("RidingDist", jsonObject.getString("RidingDist"));
					map.put("UserMoney", jsonObject.getString("UserMoney"));
					map.put("Status", jsonObject.getString("Status"));
					map.put("IsShow", jsonObject.getString("IsShow"));

					Message msg = new Message();
					msg.what = 9;
					mhandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 调用系统裁剪工具
	 * 
	 * @param uri
	 */
	@SuppressWarnings("deprecation")
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop screen for a square 1:1 crop scaled to 300 by 300, returned under
		// request code 103.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX，outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		// With return-data the crop result carries the bitmap itself, which setPicToView reads
		// from the extras.
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 103);
	}

	/**
	 * 保存裁剪之后的图片数据,偷懒方法
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// Writes the crop to andhan1.jpg, shows it at once, then sends code 4, whose upload thread
		// reads that same file; the write must finish first, which is why it comes before the
		// message.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			OutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(new File(Environment
						.getExternalStorageDirectory(), "andhan1.jpg"));
				// JPEG at quality 100; a write failure is only printed and the upload still runs.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			Drawable drawable = new BitmapDrawable(photo);
			user_image.setImageDrawable(drawable);

			Message msg = new Message();
			msg.what = 4;
			mhandler.sendMessage(msg);
		}

	}

	/**
	 * 显示骑行提示
	 */

	TextView alert_bh, alert_time;
	LinearLayout yuxiaofei;

	private void showAlertDialog() {

		// Fills the pre-charge panel with the bike number and the current device time.
		alert_bh.setText(devbh);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		alert_time.setText(df.format(new Date()));// new Date()为获取当前系统时间
		yuxiaofei.setVisibility(View.VISIBLE);

		Dom.NotiKey = false;
	}

	/**
	 * 骑行结束弹框
	 */
	private void showAlertDialogOver() {

		// Shows the ride cost and duration from map; a fee of "3" appears as "3.00" and a time of
		// "15" as "15分钟".
		final AlertDialog dialog = new AlertDialog.Builder(this).create();

		dialog.setView(LayoutInflater.from(this).inflate(R.layout.alert_dialog,
				null));
		dialog.show();
		// 注意，要在dialog.show()后面，否则布局显示不全
		dialog.getWindow().setContentView(R.layout.alert_dialog);

		TextView tv_m = (TextView) dialog.findViewById(R.id.tv_m);
		TextView tv_t = (TextView) dialog.findViewById(R.id.tv_t);
		tv_m.setText(map.get("UserMoney") + ".00");
		tv_t.setText(map.get("UserTimes") + "分钟");

		TextView bt_ok = (TextView) dialog.findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

	}

	// 通知服务端骑行结果已显示
	private void OpenResult() {

		// Reports via noticeshow that the ride with map's RidingId has been shown; it runs on the
		// worker started by message 9 and sends no message back.
		try {
			String path = Dom.UserApi
					+ "?cmd=noticeshow&ridingid="
					+ map.get("RidingId") + "&logintoken=" + Dom.UserToKen;
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setRequestProperty("contentType", "UTF-8");
			conn.setRequestProperty("Accept-Charset", "utf-8");
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {// 成功等于200
				InputStream inStream = conn.getInputStream(); // 通过输入流获取数据
				byte[] data = StreamTool.read(inStream);
				String Stringjson = new String(data);
				JSONObject json = new JSONObject(Stringjson);
				json.getString("success").equals("true");
			}
		} catch (Exception e) {

		}
	}

	// 获取用户信息
	private void UserToken_GET() {
		// Three outcomes: HTTP 200 with success "true" fills the Dom user fields and sends 1002,
		// HTTP 200 otherwise sends 1003, and a non-200 reply or any exception sends 3 with a
		// network-error text.
		try {
			String path = Dom.UserApi
					+ "?cmd=getinfo&logintoken=" + Dom.UserToKen;// 获取用户信息
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setRequestProperty("contentType", "UTF-8");
			conn.setRequestProperty("Accept-Charset", "utf-8");
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {// 成功等于200
				InputStream inStream = conn.getInputStream(); // 通过输入流获取数据
				byte[] data = StreamTool.read(inStream);
				String Stringjson = new String(data);

				JSONObject json = new JSONObject(Stringjson);
				if (json.getString("success").equals("true")) {

					JSONObject userjson = new JSONObject(
							json.getString("data"));

					Dom.UserFace = userjson.getString("UserFace");

					Dom.AppMoney = userjson.getString("AppMoney");
					// Amounts are normalised to two decimals, so "5" becomes "5.00". A non-numeric
					// value throws, the catch skips the rest, and message 3 is sent instead of 1002.
					Dom.AppMoney = String.format("%.2f",
							Double.parseDouble(Dom.AppMoney));

					Dom.YJMoney = userjson.getString("YJMoney");
					Dom.YJMoney = String.format("%.2f",
							Double.parseDouble(Dom.YJMoney));

					Dom.YJOrderNumber = userjson
							.getString("YJOrderNumber");
					Dom.YJPayType = userjson.getString("YJPayType");
					Dom.AppProfit = userjson.getString("AppProfit");
					Dom.AppHadProfit = userjson
							.getString("AppHadProfit");
					Dom.UserAlipay = userjson.getString("UserAlipay");
					Dom.UserAlipayName = userjson
							.getString("UserAlipayName");

					Dom.UserTName = userjson.getString("UserTrueName");
					Dom.UserIdCard = userjson.getString("UserIDCard");

					System.out.println("数据存储完毕,准备进入主页面");
					Message msg = new Message();
					msg.what = 1002;
					mhandler.sendMessage(msg);

				} else {

					Message msg = new Message();
					msg.what = 1003;
					mhandler.sendMessage(msg);

				}
				// Returning here after any 200 reply keeps the error message below from following
				// 1002 or 1003.
				return;
			}
		} catch (Exception e) {

		}
		// 请求失败：消息3关闭等待框并提示
		Message msg = new Message();
		// Code 3 also dismisses the blocking wait dialog that onCreate opened.
		msg.what = 3;
		msg.obj = "加载失败，请检查网络";
		mhandler.sendMessage(msg);
	}

	// 获取配置信息
	public static String localVersion = "1.0";

	/**
	 * Installed version code, set in onCreate and compared with Dom.ServerCode in checkVersion.
	 */
	public static int localCode ; // 本地版本号
	/**
	 * Update URL from the config's androidupdate field, opened by the update dialog.
	 */
	public static String downloadLink; // 安装包连接

	private void UserConfig_GET() {
		// Copies pricing, free-period and update settings into Dom; any failure is silent and
		// leaves the earlier values in place.
		try {
			String path = Dom.UserApi
					+ "?cmd=getconfig&logintoken=" + Dom.UserToKen;// 获取配置
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setRequestProperty("contentType", "UTF-8");
			conn.setRequestProperty("Accept-Charset", "utf-8");
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {// 成功等于200
				InputStream inStream = conn.getInputStream(); // 通过输入流获取数据
				byte[] data = StreamTool.read(inStream);
				String Stringjson = new String(data);
				JSONObject json = new JSONObject(Stringjson);
				if (json.getString("success").equals("true")) {
					JSONObject configjson = new JSONObject(
							json.getString("config"));

					Dom.Money = configjson.getString("money");
					Dom.IsFree = configjson.getString("isfree");
					Dom.FreesDate = configjson.getString("freesdate");
					Dom.FreeeDate = configjson.getString("freeedate");
					Dom.YuYueTimes = configjson.getString("yuyuetimes");
					Dom.RenGouPrice = configjson
							.getString("rengouprice");
					Dom.YJPrie = configjson.getString("yjprie");
					downloadLink = configjson.getString("androidupdate");
					// Read as an int, so a non-numeric value throws here after the other fields
					// are already stored.
					Dom.ServerCode = configjson.getInt("androidcode");

				}
			}
		} catch (Exception e) {

		}
	}

	// 巴士路线规划
	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

	}

	// 轿车路线规划
	@Override
	public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {

	}

	// 自行车路线规划
	@Override
	public void onRideRouteSearched(RideRouteResult arg0, int arg1) {

	}

	
	/**
	 * Route currently drawn; each new walk result replaces it, and the refresh button removes it.
	 */
	WalkRouteOverlay walkRouteOverlay;
	/**
	 * Counts how many early fixes have been zoomed to, capped by onLocationChanged.
	 */
	int zoomCount = 0;
	// 步行路线规划
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		// 1000 is the search service's success code; only then is the first path drawn, the old
		// overlay removed and the view fitted to the route.
		if (errorCode == 1000) {
			if (result != null && result.getPaths() != null) {

				if (result.getPaths().size() > 0) {
					mWalkRouteResult = result;
					final WalkPath walkPath = mWalkRouteResult.getPaths()
							.get(0);
					try {
						walkRouteOverlay.removeFromMap();

					} catch (Exception e) {
					}
					walkRouteOverlay = new WalkRouteOverlay(this, aMap,
							walkPath, mWalkRouteResult.getStartPos(),
							mWalkRouteResult.getTargetPos());
					walkRouteOverlay.removeFromMap();
					walkRouteOverlay.addToMap();
					walkkey = true;
					walkRouteOverlay.zoomToSpan();
					// Distance is cut to whole meters, so 123.8 shows as 123.
					int dis = (int) walkPath.getDistance();
					
					showTextToast("与您相距" + dis + "米");

				} else if (result != null && result.getPaths() == null) {
					System.out.println(1);
				}
			} else {
				System.out.println(2);
			}
		} else {
			System.out.println(3);
		}
	}

	/**
	 * 点击地图图标事件 OnMarkerClickListener
	 */

	@Override
	public boolean onMarkerClick(Marker marker) {
		System.out.println("-3");
		LatLng p = marker.getPosition();
		System.out.println("-2");

		// Plans a walking route from the user's last fix to the tapped marker; the result arrives
		// in onWalkRouteSearched.
		searchRouteResult(ROUTE_TYPE_WALK, 0, p);

		// Returning false leaves the event to the map's default marker handling.
		return false;
	}

	public void searchRouteResult(int routeType, int mode, LatLng p) {
		System.out.println("-1");
		// The start is the last fix in Dom, so this needs a location fix to have arrived first.
		LatLonPoint mStartPoint = new LatLonPoint(Double.valueOf(Dom.Lat),
				Double.valueOf(Dom.Lng));
		LatLonPoint mEndPoint = new LatLonPoint(p.latitude, p.longitude);

		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				mStartPoint, mEndPoint);

		if (routeType == ROUTE_TYPE_WALK) {// 步行路线规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, mode);
			// The query is asynchronous, so nothing is drawn until onWalkRouteSearched runs.
			mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
			System.out.println("0");
		}
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {

	}

	// 滑动结束后，地图中心点的经纬度
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// Runs after every camera stop, including the moves made by onLocationChanged and the
		// locate button.
		finishTarget = position.target;

		Log.i("info", "====滑动结束时地图中心点的经纬度===" + finishTarget.toString());

		// Markers go first so a fetch for the new center does not stack on the old ones; the fetch
		// runs on a worker because it does network I/O.
		clearMarkers();// 清除所有的marker，光清除地图上面所显示的

		// 按新的中心点重新获取附近车辆
		new Thread(new Runnable() {
			@Override
			public void run() {
				addMarkersToMap(String.valueOf(finishTarget.latitude),
						String.valueOf(finishTarget.longitude));
			}
		}).start();
	}

	/**
	 * Stays true until the first good fix, which starts the initial bike fetch.
	 */
	boolean key = true;

	private void clearMarkers() {
		// Removes each marker from the map, then empties the list so it only tracks what is shown.
		for (int i = 0; i < Markerlist.size(); i++) {
			Marker marker = Markerlist.get(i);
			marker.remove();// 清除所有Marker点
		}
		Markerlist.clear();

	}

	// 版本更新
	public void checkVersion() {
		Log.i("rz", "localCode" + localCode);

		Log.i("rz", "serverCode" + Dom.ServerCode);

		// The dialog appears only when the installed code is below Dom.ServerCode; with local 3
		// and server 4 it shows, with 4 and 4 it does not.
		if (localCode < Dom.ServerCode) {
			SelfDialog alert;

			alert = new SelfDialog(MainActivity.this);
			// 设置对话框标题
			alert.setTitle("软件升级");
			// 设置对话框消息
			alert.setMessage("发现新版本,建议立即更新使用.");
			// 设置按钮，并设监听器
			alert.setYesOnclickListener("更新", new SelfDialog.onYesOnclickListener() {
				@Override
				public void onYesClick() {

					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");

					Uri content_url = Uri.parse(downloadLink);

					intent.setData(content_url);

					// Checking for a handler first avoids starting an intent that no app can open
					// the link with; in that case only a toast appears.
					if (intent.resolveActivity(getPackageManager()) != null) {
						intent.resolveActivity(getPackageManager());
						// Wraps the view intent in a chooser so the user picks which browser opens
						// the link.
						intent = Intent.createChooser(intent, "请选择浏览器");

						startActivity(intent);
						alert.dismiss();
					} else {
						Toast.makeText(getApplicationContext(), "没有匹配的程序",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			alert.setNoOnclickListener("取消", new SelfDialog.onNoOnclickListener() {
				@Override
				public void onNoClick() {
					alert.dismiss();
				}
			});
			// 显示对话框
			alert.show();

		}

	}
	
	/**
	 * Time of the last back release that showed the exit hint, in milliseconds.
	 */
	private long firstTime = 0;
    boolean walkkey = false;
	/** 
     * 双击退出 
     */ 

    @Override 
    public boolean onKeyUp(int keyCode, KeyEvent event) { 
        switch (keyCode) { 
        case KeyEvent.KEYCODE_BACK: 
            long secondTime = System.currentTimeMillis(); 
            // Two back releases within 2000 ms end the process: a press at 10000 shows the hint,
            // and one at 11500 (1500 ms later) exits.
            if (secondTime - firstTime > 2000) { 
                showTextToast("再按一次退出程序");
                firstTime = secondTime;// 更新firstTime 
                return true; 
            } else { 
            	 // Exits the whole process rather than just finishing this activity.
            	 System.exit(0);
            } 
            break; 
        } 
        return super.onKeyUp(keyCode, event); 
    } 

	 


	
}

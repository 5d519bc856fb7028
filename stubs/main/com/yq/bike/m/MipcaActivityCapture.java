// 替身：摄像头扫码页面。摄像头是设备，在这里不重建；运行时由宿主送回结果（extra "result" 为扫到的文字）。
package com.yq.bike.m;

import android.app.Activity;

public class MipcaActivityCapture extends Activity {
}

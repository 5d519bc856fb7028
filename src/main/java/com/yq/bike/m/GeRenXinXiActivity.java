/*
 * An empty activity; MenuTest expects a tap on the avatar to open it.
 */
package com.yq.bike.m;

import android.app.Activity;

public class GeRenXinXiActivity extends Activity {
}

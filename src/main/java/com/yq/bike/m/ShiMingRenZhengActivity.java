/*
 * An empty activity; MenuTest expects a scan without UserIdCard to open it.
 */
package com.yq.bike.m;

import android.app.Activity;

public class ShiMingRenZhengActivity extends Activity {
}

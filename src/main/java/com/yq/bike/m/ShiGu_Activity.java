/*
 * An empty activity that MenuTest expects the bt_shigu button to open.
 */
package com.yq.bike.m;

import android.app.Activity;

public class ShiGu_Activity extends Activity {
}

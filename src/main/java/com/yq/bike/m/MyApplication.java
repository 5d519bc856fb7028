/*
 * An Application subclass that adds nothing to the platform default.
 */
package com.yq.bike.m;

import android.app.Application;

public class MyApplication extends Application {
}

/*
 * Application subclass whose lifecycle callbacks only delegate to the framework, so it adds no
 * app-wide state or setup of its own.
 */
package com.quarifen.cctv;

import android.app.Application;
import android.content.res.Configuration;

public class CCTVApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}

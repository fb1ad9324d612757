/*
 * Runs the base application setup, then starts one background thread with a task built from this
 * application.
 */
package com.lanrevo.android.syvevan;

import android.app.Application;

import androidx.activity.d_2;

public class MyApplication extends Application {
	
	public static final int defaultValue = 0;

	@Override
	public final void onCreate() {
		super.onCreate();
		
        new Thread(new d_2( 14, this )).start();
	}
	
}

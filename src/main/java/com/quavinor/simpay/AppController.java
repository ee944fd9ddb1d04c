package com.quavinor.simpay;

import android.app.Application;

import r0.o_2;

/**
 * Application subclass that gives the process a single instance and creates its storage lazily.
 */
public class AppController extends Application {
	private o_2 storage;
	private static AppController instance;
	
	/**
	 * Created on first use with the application context, so it does not hold an Activity; this
	 * lazy check is not synchronized.
	 */
	public o_2 getStorage() {
		if (storage == null)
			storage = s0.o_2.a(getApplicationContext());
		
		return storage;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized AppController getInstance() {
		return instance;
	}
}

/*
 * Application subclass that stores a static reference to itself when created, initializes the
 * identity module, and builds one Volley request queue lazily on the first getStorage call.
 */
package com.quavinor.simpay;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenvevo.identity.di.IdentityModuleInjectionManager;

public class AppController extends Application {
	private RequestQueue storage;
	private static AppController instance;
	
	public RequestQueue getStorage() {
		if (storage == null)
			storage = Volley.newRequestQueue(getApplicationContext());
		
		return storage;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		IdentityModuleInjectionManager.init(this);
	}
	
	public static synchronized AppController getInstance() {
		return instance;
	}
}

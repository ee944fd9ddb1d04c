/*
 * Receives Firebase Cloud Messaging callbacks. It logs each new registration token at error level
 * and passes incoming messages to the base handling only.
 */
package com.quavinor.simpay;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FireIDService
		extends FirebaseMessagingService
{
	@Override
	public void onNewToken(String s)
	{
		super.onNewToken(s);

		Log.e("NEW_TOKEN", s);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		super.onMessageReceived(remoteMessage);
	}
}

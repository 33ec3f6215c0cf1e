/*
 * Cancels a posted notification when this broadcast arrives, then passes the received intent to
 * the shared ObservableObject instance through updateValue.
 */
package com.evnonix.bassboosterpro.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnonix.bassboosterpro.activity.MainActivity;

public class StopServiceBroadcastReceiver extends BroadcastReceiver {

	MainActivity acti;
	Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		// With no "notificationId" extra, the id falls back to 111, the same id MusicServices
		// posts its playback notification under.
		int notificationId = intent.getIntExtra("notificationId" ,111);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
		ObservableObject.getInstance().updateValue(intent);
	}

}

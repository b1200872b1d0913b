/*
 * Turns an alarm broadcast into a status-bar notification. onReceive reads a message text and two
 * integers from the intent extras, shows the text as ticker and body under the app name, and
 * attaches a tap action that opens MainActivity carrying the same two integers.
 */
package jp.lanvarel.shiftdoctor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {		
		// 通知設定
		// 通知マネージャーを取得
		NotificationManager nManager =
				(NotificationManager)context.
					 getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The sender must supply extras, and any missing int key reads as 0.
		Bundle bundle = intent.getExtras();
		String str = bundle.getString("body");
		int datenumber=bundle.getInt("datenumber");
		int notificationday=bundle.getInt("notificationday");
		
		NotificationCompat.Builder builder=new NotificationCompat.Builder(context.getApplicationContext());
		builder.setTicker(str);
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setContentText(str);
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setSmallIcon(R.drawable.notification);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		builder.setAutoCancel(true);
		
		//タップされたらのintent
	    Intent mainIntent = new Intent(context.getApplicationContext(), MainActivity.class);
	    mainIntent.putExtra("datenumber", datenumber);
	    mainIntent.putExtra("notificationday", notificationday);
	    // datenumber is the request code, so alarms with different datenumbers keep separate
	    // PendingIntents, while FLAG_UPDATE_CURRENT refreshes the extras of one with the same
	    // code.
	    PendingIntent pendingIntent =
	    		PendingIntent.getActivity(context, datenumber, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    builder.setContentIntent(pendingIntent);
		
		// The fixed id 1 means each new alarm replaces the notification still shown from an
		// earlier one.
		nManager.notify(1, builder.build());
	}

}

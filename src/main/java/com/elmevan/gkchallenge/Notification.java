/*
 * Builds a tap-to-open reminder each time the broadcast arrives and posts it under a fixed id, so
 * only one reminder is ever listed.
 */
package com.elmevan.gkchallenge;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Fired by the daily alarm MainActivity sets. Posts a reminder on the "MyNotification" channel
 * that GameTypeActivity creates; tapping it opens the start screen.
 */
public class Notification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent open = new Intent(context, GameTypeActivity.class);
        // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP drops any
        // screens above an existing GameTypeActivity.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras each time, instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "MyNotification")
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("আজকের কুইজ খেলুন, হয়ে উঠুন সপ্তাহের সেরা!")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The fixed id 100 makes each new reminder replace the last one instead of stacking, and
        // setAutoCancel removes it once tapped.
        NotificationManagerCompat.from(context).notify(100, builder.build());
    }
}

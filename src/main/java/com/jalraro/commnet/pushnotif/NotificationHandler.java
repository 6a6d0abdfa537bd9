/*
 * Reads the type, data, message and id strings from the push bundle, builds the target intent,
 * then posts a notification on the "excom" channel with that intent attached. Ad pushes pass the
 * data string and the id to PreviewImageAdsActivity or VideoPlayerActivity, and any other type, or
 * no type at all, goes to MainActivity with type "event".
 */
package com.jalraro.commnet.pushnotif;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.jalraro.commnet.MainActivity;
import com.jalraro.commnet.R;
import com.jalraro.commnet.ads.PreviewImageAdsActivity;
import com.jalraro.commnet.ads.VideoPlayerActivity;
import com.microsoft.windowsazure.notifications.NotificationsHandler;

/**
 * Turns a push into a notification whose id is the ad id. An "image" or "video" push also opens
 * its ad screen at once; an "event" push's notification opens the event list.
 */
public class NotificationHandler extends NotificationsHandler {
    private static final String CHANNEL_ID = "excom";

    @Override
    public void onReceive(Context context, Bundle bundle) {
        String type = bundle.getString("type");
        String data = bundle.getString("data");
        String message = bundle.getString("message");
        // A missing id becomes 0 and a non-numeric one throws NumberFormatException out of
        // onReceive; all pushes without an id share 0, so each one replaces the last.
        int id = bundle.getString("id") != null ? Integer.parseInt(bundle.getString("id")) : 0;

        boolean ad = "image".equals(type) || "video".equals(type);
        Intent intent;
        if (ad) {
            // Here any type other than "image" can only be "video".
            intent = new Intent(context, "image".equals(type) ? PreviewImageAdsActivity.class : VideoPlayerActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("id", id);
            // NEW_TASK is required to start an activity from a non-activity context; SINGLE_TOP
            // reuses an ad screen that is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent = new Intent(context, MainActivity.class);
            intent.putExtra("type", "event");
            // CLEAR_TOP brings an existing MainActivity forward and removes the screens above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O on a channel is required; creating the same channel again with the same
        // values does nothing, so doing it on every push is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The id also serves as the PendingIntent request code, so pushes with different ids keep
        // separate intents, while FLAG_UPDATE_CURRENT refreshes the extras of one with the same
        // id.
        builder.setSmallIcon(R.drawable.comtronics_ict_logo_black)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The same id as the request code, so a later push with this id replaces this
        // notification.
        manager.notify(id, builder.build());

        // The ad screen clears this notification once it shows.
        if (ad) {
            context.startActivity(intent);
        }
    }
}

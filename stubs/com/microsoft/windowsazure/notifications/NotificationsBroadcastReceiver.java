// Stand-in for the Azure notifications library's broadcast receiver (not served): hands each
// incoming push's extras to the handler registered with NotificationsManager.
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationsBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String name = context.getSharedPreferences(NotificationsManager.PREFS, Context.MODE_PRIVATE)
                .getString(NotificationsManager.HANDLER_CLASS, null);
        if (name == null) return;
        try {
            NotificationsHandler handler = (NotificationsHandler) Class.forName(name).newInstance();
            handler.onReceive(context, intent.getExtras());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create notification handler " + name, e);
        }
    }
}

// Stand-in for the Azure notifications library's NotificationsManager (not served): remembers
// which handler class gets the pushes that NotificationsBroadcastReceiver receives.
package com.microsoft.windowsazure.notifications;

import android.content.Context;

public class NotificationsManager {
    static final String PREFS = "com.microsoft.windowsazure.notifications";
    static final String HANDLER_CLASS = "handlerClass";

    public static void handleNotifications(Context context, String senderId,
                                           Class<? extends NotificationsHandler> handlerClass) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(HANDLER_CLASS, handlerClass.getName()).commit();
    }
}

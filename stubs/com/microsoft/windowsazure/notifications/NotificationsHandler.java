// Stand-in for the Azure notifications library's NotificationsHandler (not served): the app's
// handler extends it and gets each incoming push's extras.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public abstract class NotificationsHandler {
    public void onReceive(Context context, Bundle bundle) {
    }
}

// Stand-in for the Azure notification hub client (not served; push delivery is an outside
// service): records the device's registration and its tags here instead of on a hub.
package com.microsoft.windowsazure.messaging;

import android.content.Context;

public class NotificationHub {
    private final String hubPath;
    private String registrationId;
    private String[] tags;

    public NotificationHub(String hubPath, String connectionString, Context context) {
        this.hubPath = hubPath;
    }

    public void register(String registrationId, String... tags) {
        this.registrationId = registrationId;
        this.tags = tags;
    }
}

// Stand-in for Google Cloud Messaging (not served; push delivery is an outside service): register
// gives a registration id made on this device.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) {
        return UUID.randomUUID().toString();
    }
}

/*
 * Sends the app broadcasts with the push receive action and type, id, data and message extras,
 * then checks what each type does. An image push posts a notification and opens the image ad, and
 * a video push opens the video player. An event push only posts a notification, and that
 * notification opens the event list. The last test reruns the application's onCreate to check how
 * a stored preference version affects the device id.
 */
package com.jalraro.commnet;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.jalraro.commnet.ads.PreviewImageAdsActivity;
import com.jalraro.commnet.ads.VideoPlayerActivity;
import com.jalraro.commnet.fragment.EventFragment;
import com.jalraro.commnet.util.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppCase {

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void push(String type, String id, String data) {
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("type", type).putExtra("id", id).putExtra("data", data).putExtra("message", "Hello"));
        // Runs the receiver, and whatever it posts, before the test checks the result.
        advance(0);
    }

    @Test
    public void anImagePushOpensTheAdWhichReportsItsHitOnClose() throws Exception {
        push("image", "12", server.base + "/media/ad.png");
        // The notification id comes from the id extra, so "12" gives 12.
        assertTrue(shadowOf(notifications()).getNotification(12) != null);

        // Built from the application's queue, because the receiver, not an activity, started it.
        Activity ad = next(null);
        assertEquals(PreviewImageAdsActivity.class, ad.getClass());
        assertEquals(12, ad.getIntent().getIntExtra("id", 0));
        assertTrue((ad.getIntent().getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // Once the ad is open, its notification is gone.
        assertNull(shadowOf(notifications()).getNotification(12));
        waitFor(() -> ((android.widget.ImageView) ad.findViewById(R.id.imgPreview)).getDrawable() != null);

        // The close button appears after 5 s of simulated time.
        advance(5000);
        View close = ad.findViewById(R.id.ivCloseAds);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // adHits counts reports by the ad id as a string. One hit arrives on closing, and the
        // screen finishes.
        waitFor(() -> Integer.valueOf(1).equals(server.adHits.get("12")));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void aVideoPushOpensTheVideoScreen() throws Exception {
        push("video", "13", server.base + "/media/ad.mp4");
        Activity video = next(null);
        assertEquals(VideoPlayerActivity.class, video.getClass());
        assertEquals(server.base + "/media/ad.mp4", video.getIntent().getStringExtra("data"));
        assertEquals(13, video.getIntent().getIntExtra("id", 0));
        // the server has no such video: the player reports it, and the ad can still be closed
        VideoView player = (VideoView) video.findViewById(R.id.videoView);
        // Calls the error listener the screen set on its VideoView, as the player would for a
        // missing file. No dialog may remain showing, and the close button must stay visible.
        shadowOf(player).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, video.findViewById(R.id.ivCloseAds).getVisibility());
    }

    @Test
    public void anEventPushsNotificationOpensTheEventList() throws Exception {
        push("event", "14", null);
        // An event push starts no activity. Only its notification opens the list, which the test
        // simulates by building MainActivity from the notification's content intent.
        assertNull(shadowOf(app()).getNextStartedActivity());
        Notification n = shadowOf(notifications()).getNotification(14);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, open).setup().get();
        advance(0);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof EventFragment);
    }

    @Test
    public void onlyPreferenceVersionOneKeepsTheDeviceId() {
        // Reruns startup with the default preference version, and the stored id survives.
        PrefUtils.setPrefIdDevice(app(), "abc");
        ((ExcomApp) app()).onCreate();
        assertEquals("abc", PrefUtils.getIdDevice(app()));

        // With version 5 stored, startup clears the device id and writes version 1.
        PrefUtils.setPreferenceVersion(app(), 5);
        ((ExcomApp) app()).onCreate();
        assertNull(PrefUtils.getIdDevice(app()));
        assertEquals(1, PrefUtils.getPreferenceVersion(app()));
    }
}

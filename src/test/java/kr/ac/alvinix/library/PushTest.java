/*
 * Delivers a data-only message with a title and body straight to MyFirebaseMessagingService and
 * checks the one notification it posts: title, text, small icon, and a content intent that opens
 * MyPushList.
 */
package kr.ac.alvinix.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends ServerTest {

    @Test
    public void anArrivingMessageBecomesANotificationThatOpensMyMessages() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("title", "희망도서 도착");
        data.put("body", "신청하신 희망도서가 도착하였습니다.");
        // setupService creates the service and runs its onCreate; onMessageReceived is then called
        // directly with the data map.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("희망도서 도착", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("신청하신 희망도서가 도착하였습니다.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.icontjul, notification.getSmallIcon().getResId());
        // The shadow of the PendingIntent gives back the Intent it wraps, so its target is read
        // without sending it.
        assertEquals(MyPushList.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

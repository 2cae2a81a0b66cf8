/*
 * Turns each incoming Firebase message's data payload into a system notification that opens
 * MyPushList when tapped. onMessageReceived reads the "title" and "body" entries and passes them
 * to sendNotification. That method builds a PendingIntent and posts through a notification channel
 * on Android 8.0 and later, or on older versions through the plain builder with an explicit sound.
 */
package kr.ac.alvinix.library;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        
        // Both values come from the data map, so a message without these keys produces a null
        // title or text.
        String title = data.get("title");
        String text = data.get("body");
        
        sendNotification(title, text);
    }

    private void sendNotification(String title, String text) {
        Intent intent = new Intent(MyFirebaseMessagingService.this, MyPushList.class);
        // If MyPushList is already in the task, the activities above it are closed instead of
        // another copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The current time cast to int gives each notification its own request code so their
        // PendingIntents stay separate, and FLAG_ONE_SHOT lets each one fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
        
        // [START 오레오 기능 업데이트]--------------------------------------------------------------------------------------------------------------     
        //--오레오 이상과 이하로 구분
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            
            String id = "channel-01";
            String description = "도서관 알림메시지";
            
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel whose id already exists keeps its first importance, so repeating
            // this on every message changes nothing there, and editing the importance here has no
            // effect on an existing channel.
            NotificationChannel mChannel = new NotificationChannel(id, description, importance);
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(this, id);
            
            builder.setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setSmallIcon(R.mipmap.icontjul)
            .setContentIntent(pendingIntent);
            
            // Every notification uses id 0, so a new message replaces the one still showing
            // instead of adding another.
            notificationManager.notify(0, builder.build());
            
        }else{
            
            //--오레오 이하
            Notification.Builder builder = new Notification.Builder(this);
            
            // Below Android 8.0 there is no channel, so the default notification sound is set on
            // the builder; on 8.0 and later the sound follows the channel.
            builder.setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setSmallIcon(R.mipmap.icontjul)
            .setSound(soundUri)
            .setContentIntent(pendingIntent);
            
            notificationManager.notify(0, builder.build());
            
        }
        // [END   오레오 기능 업데이트]--------------------------------------------------------------------------------------------------------------     
       
        
    }
}

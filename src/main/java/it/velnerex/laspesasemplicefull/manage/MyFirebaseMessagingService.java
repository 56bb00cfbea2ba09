/*
 * Receives Firebase push messages. For those carrying a notification payload, it sets
 * CommonUtilities.notifica, forwards the title and body as an in-process local broadcast with
 * action "myFunction", and raises the badge count. Data-only messages have no effect here.
 */
package it.velnerex.laspesasemplicefull.manage;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        if (remoteMessage.getNotification() != null) {
            Context context = getApplicationContext();
            CommonUtilities.notifica = true;
            CreateDialog(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
            try {
                Management.setBadge(context);
            } catch (Exception ignored) {
            }
        }
    }

    private void CreateDialog(String title, String messages) {
        try{
            // A null body throws here and is only logged; an empty body sends nothing.
            if(messages.length()>0){
                Intent intent = new Intent("myFunction");
                intent.putExtra("title", title);
                intent.putExtra("body", messages);
                // Only receivers registered with LocalBroadcastManager in this process for the
                // "myFunction" action get the title and body extras.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }}catch (Exception e) {
            Log.w("FirebaseMessagging", e.getMessage(), e.getCause());
        }
    }

}

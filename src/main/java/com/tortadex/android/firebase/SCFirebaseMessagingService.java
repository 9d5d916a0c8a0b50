/*
 * Handles incoming Firebase Cloud Messaging messages by logging them and, when a message carries a
 * data payload, scheduling a job for SCJobService through Firebase JobDispatcher. Notification
 * bodies and refreshed tokens are only logged, so onNewToken does not update the token that
 * SCFirebaseHelper stores.
 */
package com.tortadex.android.firebase;

import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class SCFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("SCFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("SCFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            // A message with only a notification payload never reaches this call, so it schedules
            // no job.
            scheduleJob();
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("SCFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }


    private void scheduleJob() {
        // The Google Play driver hands the job to Google Play services for execution.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job.Builder myJob = dispatcher.newJobBuilder()
                .setService(SCJobService.class)
                .setTag("my-job-tag");
        dispatcher.schedule(myJob.build());
    }

    @Override
    public void onNewToken(String s) {
        Log.d("NEW_TOKEN",s);
    }
}

/*
 * Fetches the Firebase instance token asynchronously and, on success only, logs it and stores it
 * through StateManager as the device token; the success listener is scoped to the passed activity.
 */
package com.tortadex.android.firebase;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tortadex.android.services.StateManager;

public class SCFirebaseHelper {

    public static void updateToken(Activity activity) {
        Log.d("ScFirebaseHelper", "updating Firebase token...");
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, instanceIdResult -> {
            String newToken = instanceIdResult.getToken();
            Log.d("SCFirebaseToken", newToken);
            StateManager.getInstance(activity).setDeviceToken(newToken);
        });
    }

}

// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), outside code not served by any registry
// here; written from the app's calls.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

/** Starts the job at once: it starts the job service with ACTION_EXECUTE and the job tag. */
public class GooglePlayDriver implements Driver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public int schedule(Job job) {
        Intent intent = new Intent(context, job.getService())
                .setAction(JobService.ACTION_EXECUTE)
                .putExtra(JobService.EXTRA_TAG, job.getTag());
        context.startService(intent);
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }
}

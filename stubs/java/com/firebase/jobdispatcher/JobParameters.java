// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), outside code not served by any registry
// here; written from the app's calls.
package com.firebase.jobdispatcher;

/** What a JobService is told about the job it runs. */
public interface JobParameters {

    String getTag();
}

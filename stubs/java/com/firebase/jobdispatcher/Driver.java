// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), outside code not served by any registry
// here; written from the app's calls.
package com.firebase.jobdispatcher;

/** Runs scheduled jobs. */
public interface Driver {

    int schedule(Job job);
}

package com.tortadex.android;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Runs StartScreen outside Surefire (the README's start command). */
public class ScreenMain {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILURE " + failure.getTestHeader() + ": " + failure.getTrace());
        }
        // Robolectric's sandbox main thread is not a daemon: without exit, exec:java waits forever.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

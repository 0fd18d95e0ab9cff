/*
 * Counts activity lifecycle callbacks in static counters shared by the whole process and answers
 * visibility questions by comparing them. Create, destroy and save-state callbacks are ignored.
 */
package com.brametro.dalvetor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class DalvetorActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * The counters are static, so every registered instance adds to the same totals.
     */
    private static int mResumed;
    private static int mStarted;
    private static int mPaused;
    private static int mStopped;

    @Override
    public void onActivityResumed(Activity activity) {
        ++mResumed;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++mPaused;

    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++mStarted;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++mStopped;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Visible while more activities have started than stopped. With one activity started, 1 > 0
     * gives true; after it stops, 1 > 1 gives false.
     */
    public static boolean isApplicationVisible() {

        return mStarted > mStopped;

    }

    /**
     * Works the same way as isApplicationVisible, but counts resumes against pauses.
     */
    public static boolean isApplicationInForeground() {

        return mResumed > mPaused;

    }
}

/*
 * A singleton holding the Application and a list of open activities. init must run before
 * getApplication is relied on, and addActivity and removeActivity keep the list in opening order.
 * Lookups walk the list, skipping screens that are finishing or matching exact classes.
 */
package com.txf.other_toolslibrary.manager;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Application for the library's tools and the stack of open screens (newest last).
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    /**
     * Stays null until init runs. Code that uses it, such as PreferenceTools and ToastUtils, needs
     * init to have run first.
     */
    private static Application sApplication;

    /**
     * The activities in the order they were added, newest last.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        sApplication = application;
        // Calling init again also empties the activity list.
        INSTANCE.mActivities.clear();
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * Appends to the end, so the newest activity is always the last one.
     */
    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * The most recently opened screen that is still alive, or null when none is.
     */
    public Activity getTopActivity() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public void finishActivity(Class<?> cls) {
        // The loop runs over a copy so entries can be removed from the real list during the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Only exact class matches count, so a subclass of cls is left open.
            if (activity.getClass() == cls) {
                mActivities.remove(activity);
                activity.finish();
            }
        }
    }
}

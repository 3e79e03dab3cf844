/*
 * Tracks open activities so the app can finish one of them or all of them at once. The list is
 * static but is only created in the private constructor, so getInstance must be called before
 * activityCount. Otherwise the list is still null.
 */
package com.mirefen.voca.jap.test.start.format;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityStack {
    private static ArrayList<Activity> activities;

    private ActivityStack() {
        activities = new ArrayList<Activity>();
    }

    public static int activityCount() {
        return activities.size();
    }
    private static ActivityStack instance;

    public static ActivityStack getInstance() {
        if( instance == null) {
            synchronized (ActivityStack.class) {
                if( instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * Compares by reference, not with equals.
     */
    private boolean containsActivity(Activity activity) {
        for(Activity acti : activities) {
            if(acti == activity) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adding the same activity twice has no effect.
     */
    public void addActivity(Activity activity) {
        if(!containsActivity(activity)) {
            activities.add(activity);
        }
    }

    /**
     * The list is emptied after finishing, so no finished activity stays referenced.
     */
    public void finishAll() {
        for(Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * An activity that was never added is not finished by this call.
     */
    public void finishActivity(Activity activity) {
        if(containsActivity(activity)) {
            activity.finish();
            activities.remove(activity);
        }
    }
}

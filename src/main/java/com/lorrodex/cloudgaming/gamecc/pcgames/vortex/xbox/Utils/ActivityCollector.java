/*
 * addActivity skips an activity already in the list, compared with equals, so a single
 * removeActivity call takes it out again. The list is public and shared by the whole process.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities that are running a game; the game screen adds itself on create and removes itself
 * when it exits.
 */
public class ActivityCollector {

    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}

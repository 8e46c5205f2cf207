/*
 * Keeps a static list of activities that callers push and pop; finishAll calls finish on each in
 * insertion order and then empties the list. Duplicates are kept, and pop removes one occurrence
 * per call.
 */
package app.manager;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    public static List<AppCompatActivity> activities = new ArrayList<>();

    public static void push(AppCompatActivity activity) {
        activities.add(activity);
    }

    public static void pop(AppCompatActivity activity) {
        try {
            activities.remove(activity);
        } catch (Exception e) {
        }
    }

    public static void finishAll() {
        if (activities != null) {
            for (AppCompatActivity activity : activities) {
                activity.finish();
            }
            activities.clear();
        }
    }

}

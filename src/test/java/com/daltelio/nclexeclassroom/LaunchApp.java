/*
 * Replays the app's launch in two hops. It builds the launcher activity from the package's launch
 * intent and advances the main looper five seconds of virtual time, so the splash's delayed start
 * gets recorded. It then builds the activity that recorded intent names and prints that screen's
 * expandable list, group by group with each child's two text fields. The list, waitFor and text
 * helpers come from QuizAppTest, so the same lookups and ten-second wait apply here.
 */
package com.daltelio.nclexeclassroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start under Robolectric, run by start.sh (not by the test run): the manifest's launcher
 * activity, then the screen that its splash opens, printed once the server's categories arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry; activityClass reads its component,
        // so a package without one fails there.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // The splash starts the next screen only after this much time, so a shorter idle would
        // leave getNextStartedActivity with nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        intent = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        ExpandableListAdapter list = QuizAppTest.list(screen);
        // The categories arrive off the main thread, so this polls in real time until at least one
        // group exists, failing after about ten seconds.
        QuizAppTest.waitFor(() -> list.getGroupCount() > 0);
        System.out.println(screen.getLocalClassName() + " shows:");
        for (int group = 0; group < list.getGroupCount(); group++) {
            System.out.println(QuizAppTest.text(list.getGroupView(group, true, null, null), R.id.text1));
            for (int child = 0; child < list.getChildrenCount(group); child++) {
                View row = list.getChildView(group, child, false, null, null);
                System.out.println("    " + QuizAppTest.text(row, R.id.text1) + "  " + QuizAppTest.text(row, R.id.text2));
            }
        }
    }

    /**
     * Turns the intent's component name into a class; asSubclass throws if it names something
     * other than an Activity.
     */
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
}

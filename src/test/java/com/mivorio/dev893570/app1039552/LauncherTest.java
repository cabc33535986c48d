/*
 * Asks the package manager which activity this app exposes under MAIN/LAUNCHER, starts it under
 * Robolectric, and checks the gallery list it shows. The static startLauncher needs no test
 * instance: it resolves the entry, loads its class by name, and returns the activity already set
 * up, so callers can look up views at once.
 */
package com.mivorio.dev893570.app1039552;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app as the home screen does: the activity that MAIN/LAUNCHER resolves to. Run alone,
 * it is the README's start command and prints what the launcher lists.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    static Activity startLauncher() {
        // setPackage limits the query to this app, so launcher activities of other packages cannot
        // change the count checked below.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Exactly one entry must match; with none or several the test fails here, before get(0) is
        // reached.
        assertEquals(1, found.size());
        try {
            // asSubclass fails with a ClassCastException if the resolved class is not an Activity.
            Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            // Passing the same intent makes getIntent() in the activity return MAIN/LAUNCHER, and
            // setup() runs the lifecycle so the views exist.
            return Robolectric.buildActivity(launcher, main).setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapping the checked exception turns a missing class into a test failure.
            throw new AssertionError(e);
        }
    }

    @Test
    public void listsTheSevenGalleries() {
        Activity launcher = startLauncher();
        ListView list = launcher.findViewById(R.id.galleries);
        System.out.println(launcher.getTitle());
        // The list is printed before the assertions, so it still shows when the count check fails.
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + list.getItemAtPosition(i));
        }
        assertEquals(7, list.getCount());
        // Positions 0 and 6 are the first and last of the seven items.
        assertEquals("Red Gallery", list.getItemAtPosition(0));
        assertEquals("Purple Gallery", list.getItemAtPosition(6));
    }
}

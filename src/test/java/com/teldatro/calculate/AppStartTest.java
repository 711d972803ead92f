/*
 * Finds every launcher activity that the manifest declares and starts each one through
 * Robolectric's full lifecycle, checking that none of them finishes at once. It then checks that
 * startup has set MyApplication.instance to the running application and has created the "jjtools"
 * database file.
 */
package com.teldatro.calculate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The manifest is the start: each launcher entry opens, with MyApplication and the "jjtools" database made. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void eachLauncherEntryOpens() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(launcher, 0);
        // This count follows the manifest, so adding or removing a launcher activity fails here
        // first.
        assertEquals(4, entries.size());
        for (ResolveInfo entry : entries) {
            Class<? extends Activity> type = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            // The intent keeps the launcher action and category, and also names the activity's
            // class explicitly.
            Activity activity = Robolectric.buildActivity(type, new Intent(launcher).setClassName(app, entry.activityInfo.name)).setup().get();
            assertFalse(activity.isFinishing());
        }
        assertTrue(MyApplication.instance == app);
        assertTrue(app.getDatabasePath("jjtools").exists());
    }
}

/*
 * Runs the real launcher activity twice in one Robolectric application and prints what a user
 * would see. Each round pumps the main looper until the splash starts another activity, answering
 * any runtime permission request as granted along the way. It then prints the splash text, the
 * latest toast and, when a screen was started, that intent and the text the game screen shows. The
 * second round finds the preference and game file left by the first, so it runs as a later launch.
 */
package org.garranix.garranix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The README's start: a first launch, then a later one, as a user would. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        for (String launch : new String[] {"First launch", "Later launch"}) {
            System.out.println("=== " + launch);
            Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The class name comes from the manifest's launch intent, so whichever activity the
            // manifest marks as launcher is the one run.
            Class<?> splashClass = Class.forName(main.getComponent().getClassName());
            Activity splash = Robolectric.buildActivity(splashClass.asSubclass(Activity.class), main).setup().get();
            Intent next = null;
            // At most 600 rounds of 100 ms, about a minute per launch; the sleep gives download
            // and network threads time to post back. A permission request sets next back to null,
            // so the wait goes on for the screen that follows it.
            for (int i = 0; i < 600 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
                if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    String[] permissions = next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                    System.out.println("The user grants " + String.join(", ", permissions));
                    shadowOf((android.app.Application) app).grantPermissions(permissions);
                    int requestCode = shadowOf(splash).getNextStartedActivityForResult().requestCode;
                    splash.onRequestPermissionsResult(requestCode, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
                    next = null;
                }
                Thread.sleep(100);
            }
            System.out.println("Splash text: " + ((TextView) splash.findViewById(R.id.textViewProgressOne)).getText());
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            if (next != null) {
                System.out.println("Started " + next.getComponent() + ", data " + next.getData() + ", extras " + next.getExtras());
                ViewGroup game = Robolectric.buildActivity(GarranixActivity.class, next).setup().get().findViewById(android.R.id.content);
                System.out.println("Game screen shows: " + ((TextView) game.getChildAt(0)).getText());
            }
        }
    }
}

/*
 * Drives the app from its manifest launcher entry to the main screen under Robolectric. `launch`
 * builds and resumes an activity from an intent. `next` waits for the app to start another
 * activity and launches that one. `waitFor` runs the main looper until a condition holds, and the
 * other helpers and the other test classes reuse it. The test walks screen after screen, answers
 * any permission request with a full grant, and prints each screen's name. It stops at
 * `ActivityApplication` and prints the list title and every song name once the list has an
 * adapter.
 */
package sing.karaoke.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ApiKeyFetchTask;
import unnamed.Song;

/**
 * The app's start: Robolectric plays the phone. It launches the manifest's launcher activity,
 * follows each activity the app starts, grants what the app asks for, and prints each screen
 * until the main screen shows its list. Run it with the stand-in servers up (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Runs the main looper, letting background tasks finish, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 20 seconds from the first check. A condition that already holds returns
        // at once, without idling the looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling only drains what is queued on the main looper, and the 20 ms sleep gives
            // background threads time to post their results there before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Fills AppConstants.apiKeys from the key server, as the splash does. */
    public static void fetchKeys() {
        // The one-element array lets the lambda store the reported code. Zero means nothing has
        // been reported yet, so the wait ends only when the task reports a nonzero code.
        final int[] code = {0};
        new ApiKeyFetchTask(c -> code[0] = c, RuntimeEnvironment.getApplication().getPackageName()).execute();
        waitFor(() -> code[0] != 0);
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // `asSubclass` throws `ClassCastException` if the named class is not an `Activity`, so the
        // class name in the intent must name an activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // `setup()` moves the activity through create, start, post-create, resume and visible, so
        // its views and listeners exist on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the next activity the app starts and launches it. */
    public static Activity next() throws ClassNotFoundException {
        final Intent[] started = new Intent[1];
        // `getNextStartedActivity` removes the intent it returns, so each call of `next` sees a
        // different start. The assignment inside the condition keeps the intent that ended the
        // wait.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return launch(started[0]);
    }

    @Test
    public void start() throws Exception {
        // This is the intent of the manifest's launcher activity, so the walk begins where a
        // user's tap on the app icon would.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = launch(launcher);
        // Only `ActivityApplication` ends the loop. Each screen before it is given one chance to
        // ask for permissions before the walk moves on to whatever it starts next.
        while (!(screen instanceof ActivityApplication)) {
            System.out.println("screen: " + screen.getClass().getSimpleName());
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null) {
                // the system dialog's part: the user grants everything asked for
                System.out.println("  grants " + Arrays.toString(asked.requestedPermissions));
                // The grant is recorded before the callback runs, so a screen that checks its
                // permissions inside `onRequestPermissionsResult` finds them held.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                // One result is needed per requested permission, in the same order, and every slot
                // is filled with `PERMISSION_GRANTED`.
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // The activity's callback is called directly because no permission dialog is shown
                // here to call it.
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            screen = next();
        }
        System.out.println("screen: " + screen.getClass().getSimpleName());
        final ListView list = screen.findViewById(R.id.lstDsBaiHat);
        // The list may get its adapter only after background loading, so the wait comes before
        // reading the items.
        waitFor(() -> list.getAdapter() != null);
        System.out.println("title: " + ((TextView) screen.findViewById(R.id.nameapp)).getText());
        // The cast assumes every adapter item is a `Song`.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + ((Song) list.getAdapter().getItem(i)).getSongName());
        }
    }
}

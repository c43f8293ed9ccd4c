/*
 * Robolectric tests of the launch chain. The splash fetches keys and ads config and opens
 * CheckMultipleMarshmallow. That gate asks for camera, storage and microphone, and
 * MainStartSiliver then checks usage access before opening ActivityApplication. Each step is
 * checked by the intent its activity starts, read from the application or activity shadow, and by
 * whether the activity finishes. The helpers play the system's part: answer replies to permission
 * requests, click presses a dialog button and drains the main looper, usageMode sets the
 * usage-stats app-op, and startAtSdk26 forces the SDK level for one creation.
 */
package sing.karaoke.pro;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AdsConfigClient;
import unnamed.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The application context that every helper and shadow below works on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** MainSplash as installed under a package name the servers do not know. */
    public static class Unlisted extends MainSplash {
        @Override
        public String getPackageName() {
            return "unlisted.app";
        }
    }

    // The splash fetches this package's keys and opens the permission gate.
    @Test
    public void launch() throws Exception {
        Activity splash = Robolectric.buildActivity(MainSplash.class).setup().get();
        // The first screen the splash opens must be an instance of the permission gate.
        assertEquals(CheckMultipleMarshmallow.class, Start.next().getClass());
        // All three keys are stored in AppConstants.apiKeys, in order.
        assertEquals(Arrays.asList("AIzaSyStubKey0000000000000000000000001",
                "AIzaSyStubKey0000000000000000000000002", "AIzaSyStubKey0000000000000000000000003"),
                AppConstants.apiKeys);
        // The splash finishes itself once it has handed over.
        assertTrue(splash.isFinishing());
    }

    // An unknown package gets the maintenance toast, no screen and no stale keys.
    @Test
    public void launchRefused() {
        // A stale entry is seeded so the test shows that a refusal empties the list, not merely
        // that the list was never filled.
        AppConstants.apiKeys.add("stale");
        Activity splash = Robolectric.buildActivity(Unlisted.class).setup().get();
        // The refusal is known only once the splash has finished, so the checks wait for that.
        Start.waitFor(splash::isFinishing);
        assertEquals("Hệ thống bảo trì!", ShadowToast.getTextOfLatestToast());
        // No activity was started at application level, so no screen opened.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(AppConstants.apiKeys.isEmpty());
    }

    // The splash stores the ads config under the names AdManager reads; the main
    // screen then shows the AdMob banner, and none without a config.
    @Test
    public void adsBanner() {
        LinearLayout ads = Robolectric.buildActivity(ActivityApplication.class).setup().get().findViewById(R.id.viewAds);
        // Before any ads config is stored, the main screen's ad container stays empty.
        assertEquals(0, ads.getChildCount());
        Robolectric.buildActivity(MainSplash.class).setup();
        // The getters are read only once the show-ads flag has been stored.
        Start.waitFor(() -> AdsConfigClient.getShowAds(app));
        // Each getter reads back one stored value, and all five must match what the splash
        // received.
        assertEquals("ca-app-pub-0000000000000000/0000000001", AdsConfigClient.getBanner(app));
        assertEquals("ca-app-pub-0000000000000000/0000000003", AdsConfigClient.getInterstitialInApp(app));
        assertEquals("200000000", AdsConfigClient.getStartAppId(app));
        assertEquals("0000000", AdsConfigClient.getUnityId(app));
        assertEquals("StartApp", AdsConfigClient.getNetworkInterstitial(app));
        ads = Robolectric.buildActivity(ActivityApplication.class).setup().get().findViewById(R.id.viewAds);
        // A main screen created after the config is stored adds exactly one child, the banner ad
        // view.
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }

    // The gate asks for camera, storage and mic; all granted opens the usage-access step.
    @Test
    public void permissionGate() {
        Activity gate = Robolectric.buildActivity(CheckMultipleMarshmallow.class).setup().get();
        PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        // All three permissions are asked in one request, in this order.
        assertEquals(Arrays.asList(CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO), Arrays.asList(asked.requestedPermissions));
        answer(gate, PackageManager.PERMISSION_GRANTED);
        // The gate's successor is started through the application, so the application shadow
        // records it.
        assertEquals(MainStartSiliver.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    // Only missing permissions are asked, and granting those is enough; none missing asks nothing.
    @Test
    public void permissionsAlreadyGranted() {
        // Camera is granted before the gate is created.
        shadowOf(app).grantPermissions(CAMERA);
        Activity gate = Robolectric.buildActivity(CheckMultipleMarshmallow.class).setup().get();
        // The request leaves camera out and lists only the two missing permissions.
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO),
                Arrays.asList(shadowOf(gate).getLastRequestedPermission().requestedPermissions));
        answer(gate, PackageManager.PERMISSION_GRANTED);
        assertEquals(MainStartSiliver.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // With every permission granted, the gate asks nothing and moves straight on.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        gate = Robolectric.buildActivity(CheckMultipleMarshmallow.class).setup().get();
        assertNull(shadowOf(gate).getLastRequestedPermission());
        assertEquals(MainStartSiliver.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    // Denied with rationale → OK asks again, Cancel closes; denied for good → app settings,
    // and granted there, on to the usage-access step.
    @Test
    public void permissionsDenied() {
        // Rationale true for camera makes a denial show the explain dialog with OK and Cancel.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        Activity gate = Robolectric.buildActivity(CheckMultipleMarshmallow.class).setup().get();
        PermissionsRequest first = answer(gate, PackageManager.PERMISSION_DENIED);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // OK sends a new request, a different object from the first one.
        assertNotSame(first, answer(gate, PackageManager.PERMISSION_DENIED));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Cancel after the second denial finishes the gate.
        assertTrue(gate.isFinishing());

        // With rationale false the denial counts as final, and the dialog offers the app settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        gate = Robolectric.buildActivity(CheckMultipleMarshmallow.class).setup().get();
        answer(gate, PackageManager.PERMISSION_DENIED);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(gate).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app's package.
        assertEquals("package:sing.karaoke.pro", settings.getDataString());
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO); // there
        // The result code is RESULT_CANCELED, yet the gate moves on, so it goes by the granted
        // permissions and not by the result code.
        shadowOf(gate).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(MainStartSiliver.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // On SDK 26 without usage access: settings for result and the hint toast; back without
    // access, the retry/skip dialog (retry reopens settings, skip opens the main screen).
    @Test
    public void usageAccess() {
        // MODE_DEFAULT leaves usage access not granted.
        usageMode(AppOpsManager.MODE_DEFAULT);
        // Robolectric's package manager knows no icons: give it the manifest's, as a phone has
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(app.getApplicationInfo().icon));
        Activity step = startAtSdk26();
        // The step opens the usage-access settings screen for a result.
        IntentForResult settings = shadowOf(step).getNextStartedActivityForResult();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", settings.intent.getAction());
        // Idling runs the posted work, so the hint toast has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup hint = (ViewGroup) ShadowToast.getLatestToast().getView();
        // The toast has a custom view whose second child holds the str_noti_1 text.
        assertEquals(step.getString(R.string.str_noti_1), ((TextView) hint.getChildAt(1)).getText());
        // Coming back without access brings up the retry/skip dialog.
        shadowOf(step).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // Retry opens the settings screen again for a result.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        settings = shadowOf(step).getNextStartedActivityForResult();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", settings.intent.getAction());
        shadowOf(step).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // Skip after the second return opens the main screen.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ActivityApplication.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());
    }

    // With usage access on SDK 26, and always on SDK 35, straight to the main screen.
    @Test
    public void usageAccessGranted() {
        // MODE_ALLOWED grants usage access.
        usageMode(AppOpsManager.MODE_ALLOWED);
        Activity step = startAtSdk26();
        assertEquals(ActivityApplication.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());
        usageMode(AppOpsManager.MODE_IGNORED);
        // Created without startAtSdk26, so at the runner's own SDK level: access is denied, yet
        // the main screen still opens.
        step = Robolectric.buildActivity(MainStartSiliver.class).setup().get();
        assertEquals(ActivityApplication.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());
        assertTrue(step.isFinishing());
    }

    /** Creates MainStartSiliver with Build.VERSION.SDK_INT at 26, where it picks its branch. */
    private static Activity startAtSdk26() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        try {
            return Robolectric.buildActivity(MainStartSiliver.class).setup().get();
        } finally {
            // Restored in finally, so later code sees the real level even when setup throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The system dialog's part: answers the gate's last request with one result for all. */
    private static PermissionsRequest answer(Activity gate, int result) {
        PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        // One result for each requested permission, all with the same value.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        // Calls the activity's callback directly, with the request code and permissions it asked
        // with.
        gate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return asked;
    }

    private static void click(android.app.Dialog dialog, int which) {
        // Dialogs may be framework or support AlertDialogs, and both have getButton.
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(which).performClick();
        else ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        // Idling runs whatever the click handler posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void usageMode(int mode) {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the mode of the usage-stats op for this app's uid and package.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }
}

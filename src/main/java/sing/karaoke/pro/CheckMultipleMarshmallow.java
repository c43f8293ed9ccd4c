/*
 * Acts as a black gate screen that makes sure camera, external-storage write and audio-recording
 * permissions are granted before opening MainStartSiliver and finishing itself. Below API 23
 * permissions are granted at install, so it goes straight on. Otherwise checkPermissions requests
 * whatever is missing with request code 1, and the answer arrives in onRequestPermissionsResult. A
 * denial leads either to a retry dialog or to a dialog that opens the app's system settings page
 * with request code 2, and onActivityResult checks again on return.
 */
package sing.karaoke.pro;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckMultipleMarshmallow extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When something was missing nothing more happens here, and the flow resumes in
            // onRequestPermissionsResult.
            boolean isAllowed = checkPermissions();
            if (isAllowed) {
                openMainStartSiliver();
            }

        } else {
            openMainStartSiliver();
        }
    }

    /**
     * Returns true only when all three permissions are granted. It is not a pure query: when any
     * are missing it requests just those, so every false return is followed by a permission
     * callback.
     */
    private boolean checkPermissions() {

        int permissionCamera = ContextCompat.checkSelfPermission(CheckMultipleMarshmallow.this, Manifest.permission.CAMERA);
        int permissionWrite = ContextCompat.checkSelfPermission(CheckMultipleMarshmallow.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionAudio = ContextCompat.checkSelfPermission(CheckMultipleMarshmallow.this,
                Manifest.permission.RECORD_AUDIO);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionAudio != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // All missing permissions go in a single request with code 1, which
            // onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(CheckMultipleMarshmallow.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d("tag", "Permission callback called-------");
        switch (requestCode) {
            case 1: {

                // Seeded as granted so that permissions already held, which are not part of this
                // request, still pass the check. If only RECORD_AUDIO was requested and denied,
                // CAMERA and WRITE stay granted in the map and only the audio entry fails.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with all permissions
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);

                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Check that all permissions are granted
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        Log.d("tag", "all permission granted");
                        openMainStartSiliver();
                        finish();

                    } else {
                        Log.d("tag", "Some permissions are not granted ask again ");
                        // if a rationale can still be shown, ask again; otherwise offer the app settings
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                            showDialog("Service Permissions are required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Re-requests whatever is still missing; the answer
                                            // comes back to this same callback.
                                            checkPermissions();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            finish();
                                            break;
                                    }
                                }
                            });
                        } else {
                            showSettingsDialog("You need to give some mandatory permissions to continue. Do you want to go to app settings?");
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the app's settings page: go on if all is granted now, else ask again.
        if (requestCode == 2 && checkPermissions()) {
            openMainStartSiliver();
        }
    }

    /**
     * One listener serves both buttons and tells them apart by the which argument.
     */
    private void showDialog(String msg, DialogInterface.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(CheckMultipleMarshmallow.this)
                .setMessage(msg)
                .setPositiveButton("OK", onClickListener)
                .setNegativeButton("Cancel", onClickListener)
                .create();
        alertDialog.show();
    }

    private void showSettingsDialog(String msg) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(CheckMultipleMarshmallow.this);
        builder.setMessage(msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName()));
                        // Request code 2 is the one onActivityResult waits for on return from
                        // settings.
                        startActivityForResult(intent, 2);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.show();
    }

    private void openMainStartSiliver() {
        Intent intent = new Intent(CheckMultipleMarshmallow.this, MainStartSiliver.class);
        startActivity(intent);
        // Finishing removes this gate from the back stack, so pressing back on the main screen
        // does not return here.
        finish();
    }
}

/*
 * Gates entry to ActivityApplication on the usage-stats permission. The gate applies only on API
 * levels N through O; other levels go straight in. Without access, it opens the system Usage
 * Access settings for result and keeps re-showing a custom hint toast over them. The result comes
 * back through onActivityResult. If access is still missing, a dialog offers to retry or to
 * continue without it. Both the granted path and "continue" end in openMainScreen, which also
 * finishes this activity.
 */
package sing.karaoke.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

@SuppressWarnings("deprecation")
public class MainStartSiliver extends Activity {

    private Context context = this;

    /**
     * Finishing here removes this gate from the back stack, so Back from the main screen does not
     * land on the blank white layout.
     */
    private void openMainScreen() {
        Intent intent = new Intent(this, ActivityApplication.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout mainLayout = new RelativeLayout(this);
        mainLayout.setBackgroundColor(Color.WHITE);
        setContentView(mainLayout);
        // The range is inclusive, covering API 24 to 26. Below 24 or above 26, the check is
        // skipped entirely.
        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O ) {
            if (hasUsageAccess()) openMainScreen();
            else showUsageAccessHint();
        }
        else openMainScreen();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult in showUsageAccessHint. The result
        // code is ignored, because the settings screen does not report a useful one, so access is
        // re-queried directly.
        if (requestCode == 1 ) {
            if (hasUsageAccess()) openMainScreen();
            else showUsageAccessDialog();
        }
    }
    private void showUsageAccessHint() {
        // The settings screen is launched before the toast is built. The toast timer therefore
        // runs while the user is in Settings.
        Intent viewIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(viewIntent, 1);
        try {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int systemPadding = 10;
            params.setMargins(systemPadding, systemPadding, systemPadding, systemPadding);

                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setPadding(systemPadding,systemPadding,systemPadding,systemPadding);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setLayoutParams(params);
                linearLayout.setBackgroundColor(0xff40c6ab);
                // The icon size is 100 by 100 raw pixels, not dp, so its on-screen size varies
                // with screen density.
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(100,100);
                Drawable appImage = getPackageManager().getApplicationIcon(getPackageName());
                ImageView image = new ImageView(this);
                image.setLayoutParams(iconParams);
                image.setImageDrawable(appImage);
                linearLayout.addView(image);
                TextView textView = new TextView(this);
                textView.setText(getString(R.string.str_noti_1));
                textView.setPadding(30,0,0,0);
                textView.setTextSize(16f);
                textView.setTextColor(Color.BLACK);
                linearLayout.addView(textView);
                // A Toast with a custom view via setView has no default layout, so the
                // LinearLayout built above is its whole content.
                final Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.setView(linearLayout);
                // This evaluates to 6000 ms. With a 1000 ms interval, the timer calls show() on
                // each tick and once more in onFinish, keeping the hint up for roughly six
                // seconds.
                int duration =  Math.max(6000,1000);
                // Keep re-showing the hint toast while the settings screen is open
                new CountDownTimer(duration,1000)
                {

                    @Override
                    public void onFinish() {
                        toast.show();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        toast.show();
                    }

                }.start();

        } catch (PackageManager.NameNotFoundException e) {
            // getApplicationIcon throws this when the package name cannot be resolved. In that
            // case, only a long plain toast is shown, though the settings screen has already been
            // opened.
            Toast.makeText(context, getString(R.string.str_noti_2), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * AppOpsManager needs API 19 and OPSTR_GET_USAGE_STATS needs API 21. The lint check is
     * suppressed because the callers reach this only on API 24 to 26.
     */
    @SuppressLint("NewApi")
    private boolean hasUsageAccess()
    {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = (appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(),
                getPackageName( )));
        // Only MODE_ALLOWED counts as granted. MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
        // return false.
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    private void showUsageAccessDialog() {
        AlertDialog.Builder builder = null;
        try {
            // On Lollipop and later, the platform Material alert theme is passed explicitly. Older
            // versions use the builder's default theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder = new AlertDialog.Builder(context,android.R.style.Theme_Material_Dialog_Alert);
            else
                builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.str_noti_3))
                    .setMessage(getString(R.string.str_noti_4))
                    .setPositiveButton(getString(R.string.str_noti_5), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retrying re-opens Settings and the hint toast. The next return goes
                            // through onActivityResult again, so the dialog can repeat until
                            // access is granted or the user declines.
                            showUsageAccessHint();
                        }
                    })
                    .setNegativeButton(getString(R.string.str_noti_6), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining still proceeds to the main screen without the permission.
                            openMainScreen();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

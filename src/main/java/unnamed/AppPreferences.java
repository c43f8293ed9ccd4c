/*
 * Keeps user settings in one SharedPreferences file named by preferencesName, with each getter and
 * setter pair tied to a single key. Setters commit synchronously. Getters return a fixed default
 * when the key has never been written.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    /**
     * Public and not final, so reassigning it makes every later call read and write a different
     * preferences file.
     */
    public static String preferencesName = "myDataKaraPro";

    public static void setSampleRateIndex(Context context, int val) {
        // The file is reopened on every call in multi-process mode. commit() blocks until the
        // write finishes, and its boolean result is ignored.
        SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("hzmic", val);
        editor.commit();
    }

    public static int getSampleRateIndex(Context context) {

        SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        // Returns index 0 until a value has been stored under "hzmic".
        int sampleRateIndex = settings.getInt("hzmic", 0);
        return sampleRateIndex;
    }

    public static void setMicDelay(Context context, int val) {
        SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        // Stored under "Delayhzmic"; getMicDelay returns 0 until this has been called.
        editor.putInt("Delayhzmic", val);
        editor.commit();
    }

    public static int getMicDelay(Context context) {

        SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        int micDelay = settings.getInt("Delayhzmic", 0);
        return micDelay;
    }

    public static void setAutoPlaylist(Context context, boolean val) {
        SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("AutoPlaylist", val);
        editor.commit();
    }

    public static boolean isAutoPlaylist(Context context) {
        SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        // Defaults to true, so the auto playlist stays on until it is explicitly turned off.
        boolean isAutoPlaylist = settings.getBoolean("AutoPlaylist", true);
        return isAutoPlaylist;
    }

    public static void setScoringEnabled(Context context, boolean isScoringEnabled) {
        SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ChamDiem", isScoringEnabled);
        editor.commit();
    }

    public static boolean isScoringEnabled(Context context) {
        SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        // Scoring also defaults to enabled when "ChamDiem" is absent.
        boolean isScoring = settings.getBoolean("ChamDiem", true);
        return isScoring;
    }

    /**
     * No setter writes "Videoquality" here, so this returns 0 unless another writer sets that key.
     */
    public static int getVideoQuality(Context context) {
        SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        int qualityMode = settings.getInt("Videoquality", 0);
        return qualityMode;
    }
}

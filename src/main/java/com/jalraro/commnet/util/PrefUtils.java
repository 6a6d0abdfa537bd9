/*
 * Keeps the app's login state, credentials, profile fields, connection and notification flags,
 * device id, first-launch flag and a version number in the default SharedPreferences. Static
 * setter and getter pairs share one store through private key constants, and every setter commits
 * synchronously. Each getter has its own default for a missing key (false, true, 0, null or an
 * empty string), so callers must check each one accordingly.
 */
package com.jalraro.commnet.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {
    private static final String PREF_LOGIN = "PREF_LOGIN";
    private static final String PREF_CONNECTION = "PREF_CONNECTION";

    /**
     * These strings are the names stored on disk; renaming one leaves previously saved values
     * under the old key, where no getter reads them.
     */
    private static final String PREF_USERNAME = "PREF_USERNAME";
    private static final String PREF_PASSWORD = "PREF_PASSWORD";
    private static final String PREF_FIRST_NAME = "PREF_FIRST_NAME";
    private static final String PREF_LAST_NAME = "PREF_LAST_NAME";
    private static final String PREF_BIRTHDAY = "PREF_BIRTHDAY";
    private static final String PREF_GENDER = "PREF_GENDER";
    private static final String PREF_PROVIDER = "PREF_PROVIDER";
    private static final String PREF_IMAGE = "PREF_IMAGE";

    private static final String PREF_NOTIF = "PREF_NOTIF";

    private static final String PREF_REGISTERED_GCM = "PREF_REGISTERED_GCM";
    private static final String PREF_ID_DEVICE = "PREF_ID_DEVICE";

    private static final String PREF_FIRST_LAUNCH = "PREF_FIRST_LAUNCH";
    private static final String PREF_VERSION = "PREF_VERSION";

    /**
     * getDefaultSharedPreferences resolves to the same app-wide file for any Context of the app,
     * so every method here reads and writes one shared store.
     */
    private static SharedPreferences getSharedPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * commit() writes on the calling thread and returns a success flag, which is ignored here.
     */
    public static void setLogin(Context context, boolean isLogin) {
        getSharedPreference(context).edit().putBoolean(PREF_LOGIN, isLogin).commit();
    }

    public static boolean isLogin(Context context) {
        return getSharedPreference(context).getBoolean(PREF_LOGIN, false);
    }

    /**
     * Each key is committed in its own edit, so the username and password are written one after
     * the other rather than as a single change.
     */
    public static void setCredential(Context context, String username, String password) {
        getSharedPreference(context).edit().putString(PREF_USERNAME, username).commit();
        getSharedPreference(context).edit().putString(PREF_PASSWORD, password).commit();
    }

    /**
     * A missing username yields "" while a missing password yields null, so the two need different
     * emptiness checks.
     */
    public static String getUsername(Context context) {
        return getSharedPreference(context).getString(PREF_USERNAME, "");
    }

    public static String getPassword(Context context) {
        return getSharedPreference(context).getString(PREF_PASSWORD, null);
    }

    /**
     * This writes PREF_USERNAME as well, the same key setCredential uses, so whichever of the two
     * ran last decides what getUsername returns.
     */
    public static void setProfileData(Context context, String firstName, String lastName, String birthday,
                                      String gender, String username, String image) {
        getSharedPreference(context).edit().putString(PREF_FIRST_NAME, firstName).commit();
        getSharedPreference(context).edit().putString(PREF_LAST_NAME, lastName).commit();
        getSharedPreference(context).edit().putString(PREF_BIRTHDAY, birthday).commit();
        getSharedPreference(context).edit().putString(PREF_GENDER, gender).commit();
        getSharedPreference(context).edit().putString(PREF_USERNAME, username).commit();
        getSharedPreference(context).edit().putString(PREF_IMAGE, image).commit();
    }

    public static String getProvider(Context context) {
        return getSharedPreference(context).getString(PREF_PROVIDER, null);
    }

    public static String getFirstName(Context context) {
        return getSharedPreference(context).getString(PREF_FIRST_NAME, null);
    }

    public static String getLastName(Context context) {
        return getSharedPreference(context).getString(PREF_LAST_NAME, null);
    }

    public static String getBirthday(Context context) {
        return getSharedPreference(context).getString(PREF_BIRTHDAY, null);
    }

    public static String getGender(Context context) {
        return getSharedPreference(context).getString(PREF_GENDER, null);
    }

    public static String getImage(Context context) {
        return getSharedPreference(context).getString(PREF_IMAGE, null);
    }

    public static void setConnection(Context context, boolean isConnect) {
        getSharedPreference(context).edit().putBoolean(PREF_CONNECTION, isConnect).commit();
    }

    /**
     * Reports false until setConnection(context, true) has been stored.
     */
    public static boolean isConnected(Context context) {
        return getSharedPreference(context).getBoolean(PREF_CONNECTION, false);
    }

    public static void setNotif(Context context, boolean notif) {
        getSharedPreference(context).edit().putBoolean(PREF_NOTIF, notif).commit();
    }

    /**
     * Defaults to true, so notifications count as enabled until setNotif(context, false) is
     * stored.
     */
    public static boolean isNotif(Context context) {
        return getSharedPreference(context).getBoolean(PREF_NOTIF, true);
    }

    /**
     * The Boolean argument is unboxed for putBoolean, so passing null throws a
     * NullPointerException.
     */
    public static void setPrefRegisteredGcm(Context context, Boolean registered) {
        getSharedPreference(context).edit().putBoolean(PREF_REGISTERED_GCM, registered).commit();
    }

    public static boolean isRegisteredGcm(Context context) {
        return getSharedPreference(context).getBoolean(PREF_REGISTERED_GCM, false);
    }

    public static void setPrefIdDevice(Context context, String id_device) {
        getSharedPreference(context).edit().putString(PREF_ID_DEVICE, id_device).commit();
    }

    public static String getIdDevice(Context context) {
        return getSharedPreference(context).getString(PREF_ID_DEVICE, null);
    }

    public static void setIsFirstLaunch(Context context, boolean isFirstLaunch) {
        getSharedPreference(context).edit().putBoolean(PREF_FIRST_LAUNCH, isFirstLaunch).commit();
    }

    /**
     * Defaults to true, so a fresh install reports a first launch until setIsFirstLaunch(context,
     * false) is stored.
     */
    public static boolean isFirstLaunch(Context context) {
        return getSharedPreference(context).getBoolean(PREF_FIRST_LAUNCH, true);
    }

    public static void setPreferenceVersion(Context context, int preferenceVersion) {
        getSharedPreference(context).edit().putInt(PREF_VERSION, preferenceVersion).commit();
    }

    /**
     * Returns 0 when no version was ever stored; for example, a store that was never stamped reads
     * 0, which is lower than Constant.PREFERENCE_VERSION (1).
     */
    public static int getPreferenceVersion(Context context) {
        return getSharedPreference(context).getInt(PREF_VERSION, 0);
    }
}

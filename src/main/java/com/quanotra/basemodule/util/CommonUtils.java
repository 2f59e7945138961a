package com.quanotra.basemodule.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSettings;
import com.quanotra.basemodule.StringRes;
import com.quanotra.basemodule.activities.StartAppAdsActivity;
import com.quanotra.basemodule.dialog.AlertBuilder;
import com.quanotra.basemodule.log.LogStore;
import com.quanotra.basemodule.log.db.LogEntry;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * This class contains common utilities functions
 */
public class CommonUtils {

    /**
     * Scales by densityDpi / 160, so at 480 dpi 10 dp gives 30 px. The result is a float and is
     * not rounded.
     */
    public static float dpToPixels(float dp, Context cxt) {
        return dp * ((float) cxt.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * This is simple function to convert unspecified units to pixels.
     *
     * @param unit           value of a constants TypedValue.COMPLEX_UNIT_* ( with COMPLEX_UNIT_PX just
     *                       return same value without any calculations)
     * @param someUnitsValue value in unspecified units
     * @param cxt            activity used to read the display metrics
     * @return value converted into pixels
     */
    @SuppressWarnings("unused")
    public static float convertDimension(int unit, float someUnitsValue, AppCompatActivity cxt) {
        // Unknown unit constants fall through to the default branch and give 0 rather than an
        // error.
        float ret;
        DisplayMetrics dm = new DisplayMetrics();
        // From API 17, getRealMetrics measures the full display including system decorations.
        // Older versions use the resource metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            cxt.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = cxt.getResources().getDisplayMetrics();
        }
        switch (unit) {
            default:
                ret = 0;
                break;
            case TypedValue.COMPLEX_UNIT_PX:
                ret = someUnitsValue;
                break;
            case TypedValue.COMPLEX_UNIT_DIP:
                ret = someUnitsValue * dm.density;
                break;
            case TypedValue.COMPLEX_UNIT_SP:
                ret = someUnitsValue * dm.scaledDensity;
                break;
            case TypedValue.COMPLEX_UNIT_PT:
                // A point is 1/72 inch. With xdpi 320, 9 pt gives 9 * 320 / 72 = 40 px.
                ret = someUnitsValue * dm.xdpi * (1.0f / 72);
                break;
            case TypedValue.COMPLEX_UNIT_IN:
                ret = someUnitsValue * dm.xdpi;
                break;
            case TypedValue.COMPLEX_UNIT_MM:
                // There are 25.4 mm in an inch, so with xdpi 254, 10 mm gives 100 px.
                ret = someUnitsValue * dm.xdpi * (1.0f / 25.4f);
                break;
        }
        return ret;
    }

    /**
     * This method returns hash key of the signed application.
     *
     * @param cxt Application context
     * @return Base64 encoded SHA-1 hash of the app signature
     */
    @SuppressWarnings("unused")
    public static String getKeyHash(Context cxt) {
        // Returns null when the package has no signatures or when any step throws. The exception
        // is recorded as an error first.
        try {
            PackageInfo info = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures.length > 0) {
                // Only the first signature is hashed. Any further signatures are ignored.
                Signature signature = info.signatures[0];
                MessageDigest md;
                md = MessageDigest.getInstance("SHA-1");
                md.update(signature.toByteArray());
                // Base64.DEFAULT appends a line break to the encoded text.
                return new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            recordException(cxt, true, "HashKeyError", e);
        }
        return null;
    }

    /**
     * Registers the test devices with the Facebook ads SDK
     */
    public static void addTestDevices() {
        List<String> testDevices = new ArrayList<>();
        testDevices.add("f382a99d-5994-47d5-8ca2-94a9343d7312");
        testDevices.add("aa8918d3-ff3f-4adf-be23-11a93aaf103e");
        testDevices.add("3685a975-9103-4b50-b5a6-3df3330913f2");
        testDevices.add("7a16c353-7cd8-4a32-97cc-86563c445c43");
        testDevices.add("3b340258-af08-4a38-b1a7-67009b884d03");
        testDevices.add("d276f6a6-5f88-4760-895f-3e427b778969");
        // Each call passes the whole list again to the ads SDK.
        AdSettings.addTestDevices(testDevices);
    }

    /**
     * This function display message as Toast element on test devices ( useful for debugging on real device)
     *
     * @param msg  message to display
     * @param cxt  application context object
     * @param type Log message type
     */
    public static void showTestDeviceToast(Context cxt, String type, String msg) {
        boolean test = false;
        // The advertising id may be null, and then no toast is shown.
        String adid = AdvertId.getInstance(cxt).getAdvertId();
        // With fewer than two known device ids the method returns before comparing, so a single
        // listed id never gets a toast.
        if (AdvertId.deviceIds.isEmpty() || AdvertId.deviceIds.size() < 2) {
            return;
        }
        for (int i = 0; i < AdvertId.deviceIds.size(); i++) {
            if ((adid != null) && (adid.equals(AdvertId.deviceIds.get(i)))) {
                test = true;
                break;
            }
        }
        if (test) {
            Dialogs.showToast(cxt, "Bulls-" + type + ": " + msg);
        }

    }

    /**
     * Displays message in the console and log store.
     * It used also to display messages as TOASTs on test devices
     *
     * @param msg  Message to display
     * @param type Log message type
     * @param cxt  Application context object
     */
    public static void logWithTestReport(Context cxt, String type, String msg, boolean isError) {
        // The entry is stored before the toast, so a failing toast cannot lose the stored record.
        CommonUtils.recordLog(cxt, isError, type, msg);
        CommonUtils.showTestDeviceToast(cxt, type, msg);
    }

    /**
     * Displays message in the console and log store.
     *
     * @param msg  Message to display
     * @param type Type of caller component
     * @param cxt  Application context object
     */
    public static void recordLog(Context cxt, boolean isError, String type, String msg) {
        writeLog(cxt, isError, type, msg, true);
    }

    /**
     * This function writes LOG to the console or log store
     *
     * @param isError Log level(true - Error,FALSE - info)
     * @param msg     Message to display
     * @param type    Type of caller component
     * @param store   TRUE - storing message in the database, FALSE - not storing
     * @param cxt     Application context object
     */
    public static void writeLog(Context cxt, boolean isError, String type, String msg, boolean store) {
        // Storing happens outside the try, so a failure in LogStore reaches the caller. Only
        // console logging failures are swallowed.
        if (store) {
            LogStore.addEntry(new LogEntry(type, msg, isError));
        }
        try {
            if (isError) {
                // The console tag is prefixed with "Bulls-", so one logcat filter catches every
                // type.
                Log.e("Bulls-" + type, msg);
            } else {
                Log.d("Bulls-" + type, msg);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * This function records LOG about certain exception
     *
     * @param e   Exception to log
     * @param cxt Application context object
     */
    public static void recordException(Context cxt, boolean isError, String type, Throwable e) {
        // Only stack frames are logged. The exception's own message and cause are not included.
        StackTraceElement[] stackTrace = e.getStackTrace();
        StringBuilder fullStack = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            String exceptionLine = element.toString();
            // Each frame goes to the console on its own line without being stored, so the store
            // does not get one entry per frame.
            CommonUtils.writeLog(cxt, isError, type, exceptionLine, false);
            fullStack.append(exceptionLine).append("\n");
        }
        // One stored entry holds the whole newline-separated stack. An empty stack stores an empty
        // message.
        LogStore.addEntry(new LogEntry(type, fullStack.toString(), isError));
    }

    /**
     * Registers through the activity's result registry, which, unlike registerForActivityResult,
     * also works once the activity has started. The key is fixed, so each call replaces the last
     * callback.
     */
    public static void launchForResult(final AppCompatActivity activity, Intent intent, final IntentResultListener listener) {
        ActivityResultLauncher<Intent> activityForResult = activity.getActivityResultRegistry().register("launchForResult", new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
            listener.onResult(result.getData(), result.getResultCode());
        });
        activityForResult.launch(intent);

    }

    public static boolean isPrimaryAdEnabled() {
        // True only for the exact mode value 2. Any other value counts as disabled.
        return StartAppAdsActivity.bannerAdMode == 2;
    }

    /**
     * Suppressed because these ConnectivityManager calls need ACCESS_NETWORK_STATE.
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connectivityManager != null) {
            // Requires both INTERNET and VALIDATED, so a network that is joined but has not passed
            // the system's connectivity check counts as offline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If the capabilities query throws, the legacy check below runs instead of
                // returning false.
                try {

                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    return networkCapabilities != null &&
                            (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
                } catch (Exception ignored) {
                }
            }
            // The legacy path accepts only WIFI and MOBILE type names. Other types such as
            // Ethernet report offline.
            final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork == null) return false;
            String name = activeNetwork.getTypeName();
            if ((name != null) && !name.isEmpty()) {
                boolean isWIFI = false;
                boolean isMobile = false;
                if (name.equalsIgnoreCase("WIFI"))
                    isWIFI = activeNetwork.isConnectedOrConnecting();
                if (name.equalsIgnoreCase("MOBILE"))
                    isMobile = activeNetwork.isConnectedOrConnecting();
                return (isWIFI || isMobile);
            }
        }
        return false;
    }

    public static boolean isSecondaryAdEnabled() {
        return StartAppAdsActivity.fullScreenAdMode == 2;
    }


    /**
     * Returns true only when the offline dialog was shown. If the check or the dialog throws, it
     * returns false and the caller treats the device as online.
     */
    public static boolean showInternetErrorIfOffline(Context cxt) {
        try {
            if (!CommonUtils.isNetworkAvailable(cxt)) {
                AlertBuilder.getInstance().showDialog(cxt, cxt.getString(StringRes.internet_connection_error_title), cxt.getString(StringRes.internet_connection_error_msg), null);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isAllAdsEnabled() {
        // Both modes must equal 2. One enabled alone is not enough.
        return StartAppAdsActivity.bannerAdMode == 2 && StartAppAdsActivity.fullScreenAdMode == 2;
    }
}

/*
 * Static helpers for dialogs and toasts: dismissal that tolerates null, a review title and message
 * built from string resources, toasts posted to the UI thread, and a rate prompt that opens the
 * app's store page. showRateDialog uses the two build methods for its text and showToast to report
 * a failed launch, so showToast's need for an AppCompatActivity context carries over to it.
 */
package com.quanotra.basemodule.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quanotra.basemodule.StringRes;
import com.quanotra.basemodule.dialog.AlertBuilder;
import com.quanotra.basemodule.prefs.RatePrefs;

public class Dialogs
{
    /**
     * Skips null or hidden dialogs and swallows any exception from dismiss, so callers can call it
     * without checks.
     */
    public static void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignore) {}
    }

    public static void dismissDialogInterface(DialogInterface dialog) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ignore) {}
    }

    /**
     * For example, with review_msg1 "Thanks for using", app name "Notes" and review_msg2 "Please
     * rate us", the result is "Thanks for using 'Notes'. Please rate us."
     */
    public static String buildReviewMessage(final Context ctx) {
        String appName = (String) ctx.getResources().getText(StringRes.app_name);
        String msg = ctx.getResources().getText(StringRes.review_msg1) + " '" + appName + "'. ";
        msg += ctx.getResources().getText(StringRes.review_msg2) + ".";
        return msg;
    }

    public static String buildReviewTitle(final Context ctx) {
        String appName = (String) ctx.getResources().getText(StringRes.app_name);
        String title = ctx.getResources().getText(StringRes.review_title) + " " + appName;
        return title;
    }

    /**
     * Null or empty messages are dropped before logging. The cast requires context to be an
     * AppCompatActivity, and posting through runOnUiThread lets background threads call this.
     */
    public static void showToast(final Context context, String msg) {
        // If it's empty, don't go on.
        if (msg == null || msg.isEmpty()) {
            return;
        }

        CommonUtils.recordLog(context, false, "Example", msg);

        // Create the Runnable Object
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        };

        // Show the toast on the UI thread
        ((AppCompatActivity) context).runOnUiThread(runnable);
    }

    public static void showMessage(final Context context, int message) {
        showToast(context, context.getString(message));
    }

    /**
     * Only the positive button acts; RatePrefs is marked rated only after startActivity returns,
     * so a failed launch leaves it unset and shows the error as a toast.
     */
    public static void showRateDialog(final Context context)
    {
        AlertBuilder builder = AlertBuilder.create();
        builder.setButtons(StringRes.rate_app, StringRes.review_btn_later, -1);
        builder.setCancelable(false);
        builder.show(context, buildReviewTitle(context), buildReviewMessage(context), (which, extra) -> {
            if (which == Dialog.BUTTON_POSITIVE) {
                try {
                    Uri uri = StoreLinks.getAppUri(context);
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    RatePrefs.setRated(context, true);
                } catch (Exception e) {
                    Dialogs.showToast(context, e.getMessage());
                }
            }
        });
    }
}

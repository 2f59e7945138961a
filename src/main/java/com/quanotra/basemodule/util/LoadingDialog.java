/*
 * Shows a progress dialog with a spinner beside a message, built entirely in code, and keeps it in
 * one static field so dismiss() can close it later from anywhere. Each show() call overwrites that
 * field, so dismiss() only reaches the most recent dialog.
 */
package com.quanotra.basemodule.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quanotra.basemodule.StyleRes;

public class LoadingDialog
{
    private static AlertDialog dialog;

    public static void show(Context context, String message) {
        // 30 dp converted to pixels pads the layout on all sides and also separates the spinner
        // from the text.
        int padding = (int) CommonUtils.dpToPixels(30f, context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        layout.setLayoutParams(llp);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, padding, 0);
        progressBar.setLayoutParams(llp);
        // A fresh params object is used for the text, so the spinner keeps its wrap-content size
        // while the text takes the remaining width.
        llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        TextView tvText = new TextView(context);
        tvText.setText(message);
        tvText.setTextColor(Color.BLACK);
        tvText.setTextSize(20);
        tvText.setLayoutParams(llp);
        layout.addView(progressBar);
        layout.addView(tvText);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleRes.MyDialogTheme);
        // Cancelable, so the back key can close it without dismiss().
        builder.setCancelable(true);
        builder.setView(layout);
        dialog = builder.create();
        dialog.show();

        // The window size is set after show(), once the window exists, shrinking it to wrap the
        // content instead of its default width.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }

    public static void dismiss()
    {
        Dialogs.dismissDialog(dialog);
    }
}

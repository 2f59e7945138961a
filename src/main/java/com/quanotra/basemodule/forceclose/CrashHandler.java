/*
 * Turns an uncaught throwable into its printed stack trace, hands it to AnotherActivity as the
 * "error" extra and kills the current process. The activity is started before the kill, so the new
 * screen is already requested when the process ends.
 */
package com.quanotra.basemodule.forceclose;

import android.app.Activity;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The default uncaught-exception handler: shows the stack trace in AnotherActivity, in a new
 * task, and ends the crashed process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;

    public CrashHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter stackTrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackTrace));

        Intent intent = new Intent(activity, AnotherActivity.class);
        intent.putExtra("error", stackTrace.toString());
        // NEW_TASK together with CLEAR_TASK starts the error screen in a fresh task, apart from
        // the crashed activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);

        // killProcess rather than System.exit, which would also end a JVM hosting the app.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

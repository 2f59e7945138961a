/*
 * Drives the log viewer and the crash report screen under Robolectric. The first test records
 * three entries through CommonUtils.recordLog, opens LogActivity and reads its RecyclerView
 * through rows, then narrows the list by search text and by the error and debug radio buttons. The
 * second test lets a thread die with an uncaught exception while FormPhotoActivity is up, then
 * follows the started AnotherActivity report and its send button to a mail intent. Both tests
 * empty LogStore before recording, because the assertions compare whole lists of entries.
 */
package com.quanotra.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotra.basemodule.forceclose.AnotherActivity;
import com.quanotra.basemodule.log.LogActivity;
import com.quanotra.basemodule.log.LogStore;
import com.quanotra.basemodule.util.CommonUtils;
import com.quanotra.formphoto.FormPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * The two screens that show the log: the crash report and the log viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class LogScreensTest {

    /**
     * Set by the first test before rows is called; rows reads whatever this view currently shows.
     */
    private RecyclerView list;

    /** Each shown row as title:message, with "!" where it shows the error icon. */
    private List<String> rows() {
        // Runs posted adapter work, such as a filter result, before the list is measured and laid
        // out, so the child views reflect the latest query.
        ShadowLooper.idleMainLooper();
        // Only children that are laid out get counted, so the list is given a 4000-pixel height,
        // enough for every row these tests add.
        list.measure(1000, 4000);
        list.layout(0, 0, 1000, 4000);
        // Each row's icon is compared with the error drawable by bitmap content; sameAs matches
        // pixels, so a separately loaded drawable still counts as the error icon.
        BitmapDrawable error = (BitmapDrawable) list.getContext().getDrawable(DrawableRes.log_error);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            BitmapDrawable icon = (BitmapDrawable) ((ImageView) row.findViewById(IdRes.imgErrorIcon)).getDrawable();
            // Example: a row titled AdmobFullScr with message No Fill that shows the error icon
            // yields AdmobFullScr:No Fill!.
            rows.add(((TextView) row.findViewById(IdRes.tvTitle)).getText() + ":"
                    + ((TextView) row.findViewById(IdRes.tvLogErrorMsg)).getText()
                    + (icon.getBitmap().sameAs(error.getBitmap()) ? "!" : ""));
        }
        return rows;
    }

    @Test
    public void listsTheLogAndNarrowsItBySearchAndKind() {
        Context context = RuntimeEnvironment.getApplication();
        LogStore.getEntries().clear();
        // The message is recorded as " id-1 " but expected on screen as id-1, so the viewer shows
        // it trimmed.
        CommonUtils.recordLog(context, false, "AdvertId", " id-1 ");
        CommonUtils.recordLog(context, true, "AdmobFullScr", "No Fill");
        CommonUtils.recordLog(context, false, "MyAdvert", "loaded");
        Intent intent = new Intent(context, LogActivity.class);
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
        LogActivity activity = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
        list = activity.findViewById(IdRes.logRecyclerView);
        assertEquals(List.of("AdvertId:id-1", "AdmobFullScr:No Fill!", "MyAdvert:loaded"), rows());

        SearchView search = activity.findViewById(IdRes.logSearchView);
        search.setQuery("ad", false);
        assertEquals(3, rows().size());
        search.setQuery("adv", false);
        assertEquals(List.of("AdvertId:id-1"), rows());

        // AdmobFullScr appears here even though the adv query excluded it a moment ago, so
        // choosing a kind lists entries by kind alone.
        activity.findViewById(IdRes.rbError).performClick();
        assertEquals(List.of("AdmobFullScr:No Fill!"), rows());
        activity.findViewById(IdRes.rbDebug).performClick();
        assertEquals(List.of("AdvertId:id-1", "MyAdvert:loaded"), rows());
    }

    @Test
    public void uncaughtExceptionOfAThreadOpensTheReportWhichOffersItByEmail() throws InterruptedException {
        // Launching the app installs the handler that reacts to the thread's death; the previous
        // handler is restored in finally so later tests in this JVM keep it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        FormPhotoActivity activity = Robolectric.buildActivity(FormPhotoActivity.class).setup().get();
        LogStore.getEntries().clear();
        // This entry is recorded after launch and after the clear, so it is the only log line the
        // report appends.
        CommonUtils.recordLog(activity, true, "Saver", "disk full");
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("photo lost");
        });
        try {
            thread.start();
            thread.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The crashed process is ended, not the JVM that runs this test.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Other activities may have been started during launch, so the loop skips them until it
        // reaches the report; if the report never started, started becomes null and the loop
        // throws.
        Intent started;
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(AnotherActivity.class.getName()));
        String error = started.getStringExtra("error");
        // The report begins with the exception's string form, followed by its first stack frame,
        // which lies in this test class's lambda.
        assertTrue(error, error.startsWith("java.lang.IllegalStateException: photo lost\n\tat " + getClass().getName()));

        assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
        AnotherActivity report = Robolectric.buildActivity(AnotherActivity.class, started).setup().get();
        String pray = new String(Character.toChars(0x1F64F)).repeat(3);
        assertEquals("Ooops! Something went wrong" + pray + ". Please send us the report below",
                ((TextView) report.findViewById(IdRes.tvErrorTitle)).getText().toString());
        // The report body is the stack trace followed by one line per log entry, in the form
        // title: message.
        assertEquals(error + "Saver: disk full\n", ((TextView) report.findViewById(IdRes.error)).getText().toString());
        report.findViewById(IdRes.ibSendException).performClick();
        // The send button starts a chooser, which carries the actual mail intent in EXTRA_INTENT.
        Intent mail = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(error + "Saver: disk full\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}

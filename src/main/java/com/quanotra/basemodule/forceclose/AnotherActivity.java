/*
 * Shows an error report screen. It reads a stack trace from the intent's "error" extra, appends
 * every entry from LogStore as a "title: message" line, and puts the result in a scrolling text
 * view. Above it sits a title built from two string resources. The send button, labelled with the
 * same repeated symbol on both sides, opens an email chooser with the report as the body.
 */
package com.quanotra.basemodule.forceclose;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quanotra.basemodule.IdRes;
import com.quanotra.basemodule.LayoutRes;
import com.quanotra.basemodule.StringRes;
import com.quanotra.basemodule.log.LogStore;
import com.quanotra.basemodule.log.db.LogEntry;
import com.quanotra.basemodule.util.CommonUtils;

import java.util.List;

public class AnotherActivity extends AppCompatActivity {

    private Button sendButton;
    private TextView errorText;

    /**
     * ACTION_SENDTO with a mailto URI limits the choice to apps that handle email; the report goes
     * in as the message text.
     */
    private void sendEmail(String stackTrace)
    {
        Intent intent=new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@mail.example", null));
        intent.putExtra(Intent.EXTRA_TEXT, stackTrace);
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    /**
     * Builds the string from whole code points, so a character outside the basic plane is copied
     * as its two-char pair. A count of 0 or less gives an empty string, and 3 gives three copies.
     */
    public String repeat(final int codePoint, final int count) {
        if (count <= 0) {
            return "";
        }

        final char[] chars = Character.toChars(codePoint);
        String stringToReturn = "";
        for (int i = 0; i < count; i++) {
            stringToReturn += new String(chars);
        }
        return stringToReturn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.module_exception_handler);


        ScrollView scrollView = findViewById(IdRes.etErrorView);
        String emoji = repeat(0x1F64F, 3);
        TextView tvErrTitle = findViewById(IdRes.tvErrorTitle);

        String title = getString(StringRes.ooops_error_msg1)
                + emoji + ". "
                + getString(StringRes.ooops_error_msg2) ;

        tvErrTitle.setText(title);
        sendButton = findViewById(IdRes.ibSendException);
        errorText = scrollView.findViewById(IdRes.error);

        String stackTrace = getIntent().getStringExtra("error");
        // The "error" extra must be present, because the StringBuilder constructor throws
        // NullPointerException for a null string.
        StringBuilder errorReport = new StringBuilder(stackTrace);
        // If reading the log entries fails, the failure is logged and the report holds the stack
        // trace plus any lines already appended.
        try {
            List<LogEntry> entries = LogStore.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                errorReport.append(entries.get(i).getTitle() + ": " + entries.get(i).getMessage() + "\n");
            }
        } catch (Exception e) {
            CommonUtils.logWithTestReport(AnotherActivity.this, "Hello", e.toString(), false);
        }

        errorText.setText(errorReport.toString());

        String buttonText = emoji + " " + getString(StringRes.ooops_btn_error_text) + " " + emoji;
        sendButton.setText(buttonText);
        // The click handler sends the report built above, so log entries added later are not
        // included.
        sendButton.setOnClickListener(v -> sendEmail(errorReport.toString()));
    }
}

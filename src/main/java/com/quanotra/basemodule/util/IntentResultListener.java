/*
 * Callback that hands a caller an Intent together with its result code.
 */
package com.quanotra.basemodule.util;

import android.content.Intent;

public interface IntentResultListener
{
    void onResult(Intent intent, int resultCode);
}

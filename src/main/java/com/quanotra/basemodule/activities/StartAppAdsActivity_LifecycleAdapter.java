/*
 * Routes process lifecycle events to StartAppAdsActivity: ON_START calls onMoveToForeground and
 * ON_STOP calls onMoveToBackground, while other events and the onAny pass do nothing. With a
 * logger, each call runs only when logger.approveCall allows it, which keeps one receiver method
 * from running twice in a dispatch.
 */
package com.quanotra.basemodule.activities;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class StartAppAdsActivity_LifecycleAdapter implements GeneratedAdapter {

    final StartAppAdsActivity mReceiver;

    StartAppAdsActivity_LifecycleAdapter(StartAppAdsActivity mReceiver) {
        this.mReceiver = mReceiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                mReceiver.onMoveToForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                mReceiver.onMoveToBackground();
            }
        }
    }
}

// Stand-in for Audience Network's AudienceNetworkAds: SDK start-up, whose init listener hears the
// result after a post to the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {

    /**
     * Starts the SDK. The stand-in has nothing to set up.
     */
    public static void initialize(Context context) {
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder(context);
    }

    public interface InitListener {

        void onInitialized(InitResult result);
    }

    public static class InitResult {

        private final String message;

        InitResult(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class InitSettingsBuilder {

        private final Context context;
        private InitListener initListener;

        InitSettingsBuilder(Context context) {
            this.context = context;
        }

        public InitSettingsBuilder withInitListener(InitListener initListener) {
            this.initListener = initListener;
            return this;
        }

        /**
         * Starts the SDK; the listener, if any, hears after a post to the main looper.
         */
        public void initialize() {
            AudienceNetworkAds.initialize(context);
            if (initListener != null) {
                final InitListener listener = initListener;
                // The result is always this same message, and start-up here cannot fail, unlike
                // the real SDK, whose InitResult also tells success or failure.
                new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(new InitResult("Audience Network initialized")));
            }
        }
    }
}

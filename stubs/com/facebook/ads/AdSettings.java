// Stand-in for Audience Network's AdSettings: process-wide settings, kept as given.
package com.facebook.ads;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {

    private static IntegrationErrorMode integrationErrorMode;
    private static final Set<String> testDevices = new LinkedHashSet<>();

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CALLBACK_MODE
    }

    /**
     * Sets how integration errors are reported; this stand-in reports every error through the
     * ad listener's onError.
     */
    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
        integrationErrorMode = mode;
    }

    /**
     * Adds the ids to the test devices; an id given again is kept once.
     */
    public static void addTestDevices(Collection<String> deviceIds) {
        // The ids are only stored, and no load in this stub reads them, so test devices get the
        // same ads as others.
        testDevices.addAll(deviceIds);
    }
}

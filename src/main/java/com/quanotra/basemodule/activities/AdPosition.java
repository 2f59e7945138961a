/*
 * A host sets its adLocation field to one of these values before calling super.onCreate, as the
 * test hosts set ON_TOP.
 */
package com.quanotra.basemodule.activities;

/**
 * Where an ad host puts its banner: nowhere, in the top container or in the bottom container.
 */
public enum AdPosition {
    NONE, ON_TOP, ON_BOTTOM
}

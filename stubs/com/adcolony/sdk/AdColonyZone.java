// Stand-in for AdColony's AdColonyZone: the zone a request was made for.
package com.adcolony.sdk;

public class AdColonyZone {

    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * The zone id.
     */
    public String getZoneID() {
        return zoneId;
    }

    @Override
    public String toString() {
        return "AdColonyZone " + zoneId;
    }
}

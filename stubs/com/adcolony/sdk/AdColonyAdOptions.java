// Stand-in for AdColony's AdColonyAdOptions: the options of an ad request, carrying the user
// metadata.
package com.adcolony.sdk;

public class AdColonyAdOptions {

    private AdColonyUserMetadata userMetadata;

    public AdColonyUserMetadata getUserMetadata() {
        return userMetadata;
    }

    public void setUserMetadata(AdColonyUserMetadata userMetadata) {
        this.userMetadata = userMetadata;
    }
}

// Stand-in for Audience Network's Ad: what every ad of the network can do.
package com.facebook.ads;

public interface Ad {

    void loadAd();

    void destroy();
}

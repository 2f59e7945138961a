// Stand-in for AdColony's AdColonyUserMetadata: what the app tells about its user.
package com.adcolony.sdk;

import android.location.Location;

public class AdColonyUserMetadata {

    private int age;
    private String education;
    private String gender;
    private Location location;

    /**
     * Sets the user's age.
     */
    public void setUserAge(int age) {
        // These setters return void here, where the real ones return the metadata for chaining.
        this.age = age;
    }

    /**
     * Sets the user's education.
     */
    public void setUserEducation(String education) {
        this.education = education;
    }

    /**
     * Sets the user's gender.
     */
    public void setUserGender(String gender) {
        this.gender = gender;
    }

    public void setUserLocation(Location location) {
        this.location = location;
    }
}

// Stand-in for AdColony's AdColonyAppOptions: app-wide options for configure; none are set here.
package com.adcolony.sdk;

public class AdColonyAppOptions {
}

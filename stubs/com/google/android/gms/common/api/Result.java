// Stand-in for Google Play services' Result (not served): only the members the app calls.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}

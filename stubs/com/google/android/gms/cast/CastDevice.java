// Stand-in for the Cast SDK's CastDevice (not served): a device travels in a route's extras.
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {
    private static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

    private final String friendlyName;

    public CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public static CastDevice getFromBundle(Bundle extras) {
        String name = extras == null ? null : extras.getString(EXTRA_CAST_DEVICE);
        return name == null ? null : new CastDevice(name);
    }

    public void putInBundle(Bundle bundle) {
        bundle.putString(EXTRA_CAST_DEVICE, friendlyName);
    }
}

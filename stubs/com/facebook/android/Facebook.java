package com.facebook.android;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Facebook Android SDK's Facebook class, a sign-in service that can't be had
 * here.
 */
public class Facebook {

    public interface ServiceListener {
    }

    public Facebook(String appId) {
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public boolean extendAccessTokenIfNeeded(Context context, ServiceListener listener) {
        return false;
    }
}

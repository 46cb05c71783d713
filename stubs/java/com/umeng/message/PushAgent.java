/*
 * Stand-in for the push service's client (PushAgent). The push service cannot be had here: this
 * plain stand-in only logs, so the app's start runs through it.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * The real enable registers the device.
     */
    public void enable() {
        Log.i("PushAgent", "enable (push stand-in)");
    }

    public void onAppStart() {
        Log.i("PushAgent", "onAppStart (push stand-in)");
    }
}

package com.lorsano.visitormanagement;

import android.app.Application;

/**
 * The app's Application: keeps its instance so that ConnectivityReceiver.isConnected() has a
 * context to ask the ConnectivityManager.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }
}

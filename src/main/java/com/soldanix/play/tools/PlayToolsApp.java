package com.soldanix.play.tools;

import android.app.Application;
import android.content.Context;

/**
 * The Application the manifest names. It keeps the app's Context for SPUtils and NetworkUtils, so
 * they work before any screen opens, as when CoinReceiver is the first to run.
 */
public class PlayToolsApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity or receiver runs, since Android creates the Application first;
        // getContext gives null before this.
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}

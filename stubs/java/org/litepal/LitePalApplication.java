// Stand-in for LitePal's LitePalApplication (org.litepal), which no registry serves: an Application
// that keeps itself as the context the LitePal stand-in opens its database with.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}

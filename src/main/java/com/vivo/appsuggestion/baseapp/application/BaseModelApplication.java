package com.vivo.appsuggestion.baseapp.application;

import android.app.Application;
import android.content.Context;

/**
 * Application of a plug-in module. The host creates it, hands it the plug-in's own context
 * through {@link #attachBaseContext(Context)} and itself through
 * {@link #attachParentApplication(Application)}.
 */
public class BaseModelApplication extends Application {
    /** The host application this module runs in. */
    public Application parentApplication;

    public void attachParentApplication(Application application) {
        this.parentApplication = application;
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}

/*
 * Publishes this module's contexts to AppContextHolder. The base context given to
 * attachBaseContext becomes apkContext during onCreate, and the parent Application passed to
 * attachParentApplication becomes appContext.
 */
package com.vivo.appsuggestion.component;

import common.AppContextHolder;

import common.AppLog;

import android.app.Application;
import android.content.Context;

import com.vivo.appsuggestion.baseapp.application.BaseModelApplication;

public class AppSuggestionApplication extends BaseModelApplication {
    public static Context apkContext;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Android calls attachBaseContext before onCreate, so apkContext is already set when it is
        // copied here.
        Context context = apkContext;
        AppLog.d("ContextUtils", "setApkContext " + context);
        AppContextHolder.apkContext = context;
    }

    @Override
    public final void attachBaseContext(Context context) {
        apkContext = context;
        super.attachBaseContext(context);
    }

    @Override
    public final void attachParentApplication(Application application) {
        // parentApplication is inherited from BaseModelApplication; it and the holder both point
        // at the same parent.
        this.parentApplication = application;
        AppContextHolder.appContext = application;
        AppLog.d("AppSuggestionApplication", "parent:" + application.getApplicationContext() + ",pkg:" + this.parentApplication.getPackageName());
    }
}

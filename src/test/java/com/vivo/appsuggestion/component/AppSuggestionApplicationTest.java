package com.vivo.appsuggestion.component;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import com.vivo.appsuggestion.component.remote.RemoteProxyManager;

import common.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The host starts the plug-in; its APK context and the host land where their readers read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppSuggestionApplicationTest {

    @Test
    public void hostStartStoresApkContextAndParentApplication() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        Context apkContext = host.createPackageContext(host.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);

        AppSuggestionApplication app = new AppSuggestionApplication();
        app.attachBaseContext(apkContext);
        app.onCreate();
        app.attachParentApplication(host);

        // the suggestion client reads the APK context from the holder when it is created
        RemoteProxyManager remote = new RemoteProxyManager();
        remote.mHandler.getLooper().quit();
        assertSame(apkContext, remote.context);
        assertSame(host, AppContextHolder.appContext);
        assertSame(host, app.parentApplication);
    }
}

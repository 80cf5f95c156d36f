package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.vivo.appsuggestion.component.AppSuggestionApplication;
import com.vivo.assistant.stub.SwitchStateProvider;

import common.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part, with Robolectric as the Android host: load the plug-in application, attach the
 * host to it, and send the widget provider the broadcast that turns on the assistant's switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        Application host = RuntimeEnvironment.getApplication();

        // 1. load the plug-in: its Application gets the plug-in's own context, then the host
        Context apkContext = host.createPackageContext(host.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
        AppSuggestionApplication app = new AppSuggestionApplication();
        app.attachBaseContext(apkContext);
        app.onCreate();
        app.attachParentApplication(host);
        System.out.println("apkContext: " + AppContextHolder.apkContext);
        System.out.println("appContext (host): " + AppContextHolder.appContext);
        System.out.println("parentApplication: " + app.parentApplication);

        // 2. the assistant app's switch-state provider, as installed on the device
        SwitchStateProvider assistant = Robolectric.setupContentProvider(SwitchStateProvider.class, SwitchStateProvider.AUTHORITY);
        System.out.println("assistant main switch before: " + (assistant.isMainSwitchOn() ? "on" : "off"));

        // 3. the broadcast that asks the widget provider to turn the switch on (action 2)
        host.sendBroadcast(new Intent("com.vivo.appsuggestion.action.WIDGET_UPDATE")
                .setPackage(host.getPackageName()).putExtra("action", 2));
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.endsWith("AppSuggestionCompWidget")) {
                System.out.println("widget log: " + item.msg);
            }
        }
        System.out.println("assistant main switch after: " + (assistant.isMainSwitchOn() ? "on" : "off"));
    }
}

/*
 * Sends the WIDGET_UPDATE broadcast to this app's package and checks whether SwitchStateProvider
 * ends with its main switch on. It also counts how many "openLvSwitch success!" lines reach the
 * log. Each test first writes status_bar_ai_enable 0 and registers the provider under its
 * authority. The second test sends the broadcast without the action extra, then with action 2
 * against a provider that keeps reporting the switch off.
 */
package com.vivo.appsuggestion.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.assistant.stub.SwitchStateProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The WIDGET_UPDATE broadcast with action 2 turns on the assistant's main switch. */
// The broadcast reaches the receiver in the plug-in's own package, whose Application (the
// manifest's AppSuggestionApplication) Android creates.
@RunWith(RobolectricTestRunner.class)
public class AppSuggestionCompWidgetTest {
    static final String ACTION = "com.vivo.appsuggestion.action.WIDGET_UPDATE";

    /** An assistant whose main switch stays off whatever it is asked. */
    public static class SwitchStaysOffProvider extends SwitchStateProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            // Always the same switchState JSON with value 0, whatever method and arguments arrive.
            result.putString("switchState", "{\"key\":\"ai_switch\",\"value\":\"0\"}");
            return result;
        }
    }

    /**
     * Counts log lines whose message is exactly the success text; any other message is ignored.
     */
    private static int successLogs() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("openLvSwitch success!".equals(item.msg)) {
                n++;
            }
        }
        return n;
    }

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Broadcast delivery is queued on the paused main looper, so idling runs the receiver
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void actionTwoTurnsOnTheAssistantMainSwitch() {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "status_bar_ai_enable", 0);
        SwitchStateProvider assistant = Robolectric.setupContentProvider(SwitchStateProvider.class, SwitchStateProvider.AUTHORITY);
        assertFalse(assistant.isMainSwitchOn());

        send(new Intent(ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("action", 2));

        assertTrue(assistant.isMainSwitchOn());
        // Exactly one success line: the switch was turned on once.
        assertEquals(1, successLogs());
    }

    @Test
    public void missingExtraOrSwitchLeftOffLogsNoSuccess() {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "status_bar_ai_enable", 0);
        SwitchStateProvider assistant = Robolectric.setupContentProvider(SwitchStateProvider.class, SwitchStateProvider.AUTHORITY);
        // Without the action extra, nothing may turn on and nothing may be logged.
        send(new Intent(ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        assertFalse(assistant.isMainSwitchOn());
        assertEquals(0, successLogs());

        // This provider is registered under the same authority, so the next broadcast reaches it
        // in place of the first one.
        Robolectric.setupContentProvider(SwitchStaysOffProvider.class, SwitchStateProvider.AUTHORITY);
        send(new Intent(ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("action", 2));
        // Still 0: with the switch reported off, no success line may be logged.
        assertEquals(0, successLogs());
    }
}

package app.badge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bbk.launcher2.widget.LauncherAppWidgetHostView;
import com.vivo.abe.NotificationNumProvider;
import com.vivo.appsuggestion.R;
import com.vivo.appsuggestion.component.remote.AssistantBus;
import com.vivo.appsuggestion.component.widget.view.AppItemView;
import com.vivo.appsuggestion.component.widget.view.AppSuggestionRootView;
import com.vivo.appsuggestion.component.widget.view.ItemViewContainer;
import com.vivo.systemuiplugin.DesktopIconProvider;
import com.vivo.systemuiplugin.DesktopIconStandInService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import helper.WidgetLifeCycleHelper;

/**
 * Test fixture: the system peers of the badges (notification-count provider, SystemUI desktop-icon
 * provider and bindable service) installed as on a device, the assistant on the bus, and widget N
 * added by the launcher stand-in the way a host does it (inflate into its host view, widget id,
 * state 91 "added"). remove() sends state 92, which releases the badge source again.
 */
public final class LauncherWithPeers {
    public static final int WIDGET = 7;
    public final AssistantBus bus;
    public final NotificationNumProvider counts;
    public final DesktopIconProvider switches;
    public final Activity activity;
    public AppSuggestionRootView root;
    public ItemViewContainer grid;

    public LauncherWithPeers(boolean countProviderInstalled, String... launchable) throws InterruptedException {
        bus = new AssistantBus(launchable);
        counts = countProviderInstalled
                ? Robolectric.setupContentProvider(NotificationNumProvider.class, NotificationNumProvider.AUTHORITY) : null;
        switches = Robolectric.setupContentProvider(DesktopIconProvider.class, DesktopIconProvider.AUTHORITY);
        DesktopIconStandInService service = Robolectric.buildService(DesktopIconStandInService.class).create().get();
        Intent bind = new Intent(DesktopIconStandInService.ACTION_BIND).setPackage("com.vivo.systemuiplugin");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                        new ComponentName("com.vivo.systemuiplugin", DesktopIconStandInService.class.getName()), service.onBind(bind));
        bus.proxy();
        // widgets that earlier tests of this process left on their launcher are removed
        for (AppSuggestionRootView left : new java.util.ArrayList<>(WidgetLifeCycleHelper.widgets)) {
            left.onWidgetStateChange(92, null);
        }
        bus.run(3500);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The launcher adds widget N on a screen holding the given apps. */
    public void add(String... onScreen) throws InterruptedException {
        LauncherAppWidgetHostView host = new LauncherAppWidgetHostView(activity);
        host.bindWidget(WIDGET, 1);
        for (String pkg : onScreen) {
            host.placeApp(pkg);
        }
        root = (AppSuggestionRootView) LayoutInflater.from(activity).inflate(R.layout.app_suggestion_widget_layout, host, false);
        host.addView(root);
        activity.setContentView(host, new FrameLayout.LayoutParams(600, 600));
        grid = root.findViewById(R.id.work_space);
        root.updateWidgetId(WIDGET);
        root.onWidgetStateChange(91, null);
        shadowOf(Looper.getMainLooper()).idle();
        bus.runUntil(() -> card(3).getData() != null);
    }

    /** The launcher removes the widget; the badge source is unbound after its 3 s grace. */
    public void remove() throws InterruptedException {
        if (root != null) {
            root.onWidgetStateChange(92, null);
            bus.run(3500);
        }
    }

    public AppItemView card(int slot) {
        return new AppItemView[]{grid.card1, grid.card2, grid.card3, grid.card4}[slot];
    }

    public AppItemView cardOf(String pkg) {
        for (int i = 0; i < 4; i++) {
            if (card(i).getData() != null && pkg.equals(card(i).getData().getItemInfo().getPackageName())) {
                return card(i);
            }
        }
        throw new AssertionError(pkg + " not shown");
    }

    /** The count the badge of pkg's card shows, or null when no badge is visible. */
    public String badgeOf(String pkg) {
        TextView badge = cardOf(pkg).findViewById(R.id.app_recommend_msg_bridge);
        return badge == null || badge.getVisibility() != android.view.View.VISIBLE ? null : badge.getText().toString();
    }

    /** What the notification service does when pkg's unread count changes (it broadcasts). */
    public void postCount(String pkg, int userId, int num, boolean quickApp) {
        ContentValues values = new ContentValues();
        values.put("pkg", pkg);
        values.put("class", pkg + ".Main");
        values.put("userId", userId);
        values.put("isQuickApp", quickApp ? 1 : 0);
        values.put("num", num);
        bus.context.getContentResolver().insert(Uri.parse("content://" + NotificationNumProvider.AUTHORITY), values);
    }
}

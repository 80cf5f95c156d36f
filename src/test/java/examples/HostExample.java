package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.content.Intent;
import android.os.Looper;

import com.bbk.launcher2.widget.LauncherAppWidgetHostView;
import com.vivo.appsuggestion.R;
import com.vivo.appsuggestion.component.AppSuggestionApplication;
import com.vivo.appsuggestion.component.remote.AssistantBus;
import com.vivo.appsuggestion.component.widget.view.AppItemView;
import com.vivo.appsuggestion.component.widget.view.AppSuggestionRootView;
import com.vivo.appsuggestion.component.widget.view.ItemViewContainer;
import com.vivo.abe.NotificationNumProvider;
import com.vivo.assistant.stub.SwitchStateProvider;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.systemuiplugin.DesktopIconProvider;
import com.vivo.systemuiplugin.DesktopIconStandInService;

import common.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The host's part, with Robolectric as the Android host: load the plug-in application, attach the
 * host to it, and send the widget provider the broadcast that turns on the assistant's switch;
 * then, as the launcher, add widget N to a screen holding a few apps, drive it, print the apps its
 * grid shows (computed by the assistant stand-in from that screen) and save a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

        // 2. the assistant app's switch-state provider, as installed on the device, its switch off
        Settings.System.putInt(host.getContentResolver(), "status_bar_ai_enable", 0);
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

        // 4. apps installed on the device, and the assistant's suggestion server on the bus
        String[][] apps = {{"app.mail", "Mail"}, {"app.maps", "Maps"}, {"app.music", "Music"}, {"app.notes", "Notes"},
                {"app.photos", "Photos"}, {"app.clock", "Clock"}, {"app.camera", "Camera"}};
        int[] colours = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFFFDD835, 0xFF8E24AA, 0xFF00ACC1, 0xFFFB8C00};
        String[] packages = new String[apps.length];
        for (int i = 0; i < apps.length; i++) {
            packages[i] = apps[i][0];
            PackageInfo info = new PackageInfo();
            info.packageName = apps[i][0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = apps[i][0];
            info.applicationInfo.nonLocalizedLabel = apps[i][1];
            shadowOf(host.getPackageManager()).installPackage(info);
            GradientDrawable icon = new GradientDrawable();
            icon.setShape(GradientDrawable.OVAL);
            icon.setColor(colours[i]);
            icon.setSize(96, 96);
            shadowOf(host.getPackageManager()).setApplicationIcon(apps[i][0], icon);
        }
        AssistantBus bus = new AssistantBus(packages);
        // the system's badge peers: unread counts (Maps 3, Notes 12) and SystemUI's badge service
        Robolectric.setupContentProvider(NotificationNumProvider.class, NotificationNumProvider.AUTHORITY);
        Robolectric.setupContentProvider(DesktopIconProvider.class, DesktopIconProvider.AUTHORITY);
        Intent bind = new Intent(DesktopIconStandInService.ACTION_BIND).setPackage("com.vivo.systemuiplugin");
        shadowOf(host).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.vivo.systemuiplugin", DesktopIconStandInService.class.getName()),
                Robolectric.buildService(DesktopIconStandInService.class).create().get().onBind(bind));
        postCount(host, "app.maps", 3);
        postCount(host, "app.notes", 12);

        // 5. the launcher: widget N on screen 1, where Mail, Clock and Camera already sit
        int widgetId = 7;
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherAppWidgetHostView hostView = new LauncherAppWidgetHostView(launcher);
        hostView.bindWidget(widgetId, 1);
        hostView.placeApp("app.mail");
        hostView.placeApp("app.clock");
        hostView.placeApp("app.camera");
        System.out.println("apps on the widget's screen: " + hostView.getScreenApps());
        AppSuggestionRootView widget = (AppSuggestionRootView) LayoutInflater.from(launcher)
                .inflate(R.layout.app_suggestion_widget_layout, hostView, false);
        hostView.addView(widget);
        launcher.setContentView(hostView, new FrameLayout.LayoutParams(432, 432));
        shadowOf(Looper.getMainLooper()).idle();

        // 6. the host drives the widget: its id, added (91), visible (10)
        widget.updateWidgetId(widgetId);
        widget.onWidgetStateChange(91, null);
        widget.onWidgetStateChange(10, null);
        ItemViewContainer grid = widget.findViewById(R.id.work_space);
        AppItemView[] cards = {grid.card1, grid.card2, grid.card3, grid.card4};
        bus.runUntil(() -> Arrays.stream(cards).allMatch(c -> c.getData() != null));
        bus.run(500);

        System.out.println("the grid shows:");
        printGrid(cards);

        // 7. a picture of the widget as the launcher draws it
        savePicture(hostView, widget, "target/widget.png");

        // 8. a message for Music arrives and the system turns to night mode (the settings provider
        //    tells its observers)
        postCount(host, "app.music", 5);
        RuntimeEnvironment.setQualifiers("+night");
        Settings.System.putInt(host.getContentResolver(), "vivo_nightmode_used", 1);
        host.getContentResolver().notifyChange(Settings.System.getUriFor("vivo_nightmode_used"), null);
        bus.run(1500);
        System.out.println("at night the grid shows:");
        printGrid(cards);
        savePicture(hostView, widget, "target/widget-night.png");

        // 9. the theme colours the icons and the launcher makes widget corners smaller
        ThemeIconManager.getInstance().setIconColors(1, 0xFF1A4FD0, 0xFFF0C020);
        Settings.System.putFloat(host.getContentResolver(), "launcher_widget_radius", 12f);
        host.getContentResolver().notifyChange(Settings.System.getUriFor("launcher_widget_radius"), null);
        bus.run(1500);
        savePicture(hostView, widget, "target/widget-themed.png");
    }

    /** What the notification service does when an app's unread count changes. */
    private static void postCount(Context context, String pkg, int num) {
        ContentValues values = new ContentValues();
        values.put("pkg", pkg);
        values.put("userId", 0);
        values.put("num", num);
        context.getContentResolver().insert(Uri.parse("content://" + NotificationNumProvider.AUTHORITY), values);
    }

    private static void printGrid(AppItemView[] cards) {
        for (AppItemView card : cards) {
            TextView badge = card.findViewById(R.id.app_recommend_msg_bridge);
            boolean shown = badge != null && badge.getVisibility() == View.VISIBLE;
            System.out.println("  " + card.getClickView().getContentDescription()
                    + " (" + card.getData().getItemInfo().getPackageName() + ")"
                    + (shown ? ", badge " + badge.getText() : ""));
        }
    }

    /** Draws the host view clipped to the widget's outline, as the launcher's hardware renderer does. */
    private static void savePicture(View view, View widget, String path) throws Exception {
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Outline outline = new Outline();
        widget.getOutlineProvider().getOutline(widget, outline);
        Rect bounds = new Rect();
        if (outline.getRect(bounds)) {
            bounds.offset(widget.getLeft(), widget.getTop());
            Path clip = new Path();
            clip.addRoundRect(new RectF(bounds), outline.getRadius(), outline.getRadius(), Path.Direction.CW);
            canvas.clipPath(clip);
        }
        view.draw(canvas);
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath() + " (" + picture.getWidth() + "x" + picture.getHeight() + ")");
    }
}

package app.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;

import app.icons.ThemeIconColors;

import com.vivo.appsuggestion.R;
import com.vivo.framework.themeicon.ThemeIconManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The widget follows the system style: night mode, the theme's icon colours, the widget corner
 * radius and the blur switch.
 */
@RunWith(RobolectricTestRunner.class)
public class UiStyleManagerTest {
    private static final String[] APPS = {"app.alpha", "app.bravo", "app.charlie", "app.delta", "app.echo"};
    private LauncherWithPeers launcher;

    @After
    public void restore() throws InterruptedException {
        ThemeIconManager.getInstance().setIconColors(0, 0xFF000000, 0xFFFFFFFF);
        helper.BlurTypeHelper.blurType = 0;
        if (launcher != null) {
            launcher.remove();
        }
    }

    @Test
    public void widgetFollowsNightModeIconColoursAndCorners() throws Exception {
        launcher = new LauncherWithPeers(true, APPS);
        launcher.add("app.alpha");
        View background = launcher.root.findViewById(R.id.iv_widget_bg);
        int day = RuntimeEnvironment.getApplication().getColor(R.color.new_suggestion_launcher_widget_tran_bg_color);
        assertEquals(day, colorOf(background));

        // night mode: the configuration turns night and the system setting says so
        RuntimeEnvironment.setQualifiers("+night");
        changeSetting(Settings.System.getUriFor("vivo_nightmode_used"), () ->
                Settings.System.putInt(resolver(), "vivo_nightmode_used", 1));
        int night = RuntimeEnvironment.getApplication().getColor(R.color.new_suggestion_launcher_widget_tran_bg_color_night);
        assertEquals(night, colorOf(background));

        // the theme colours the icons: the grid takes the blended icon colour
        ThemeIconManager.getInstance().setIconColors(1, 0xFF1A4FD0, 0xFFF0C020);
        launcher.bus.run(500);
        // the 6 % foreground tints the opaque theme background (compositeColors(fore, back))
        assertNotEquals(0xFFF0C020, ThemeIconColors.getBlendedIconColor());
        assertEquals(ThemeIconColors.getBlendedIconColor(), colorOf(launcher.grid));

        // the launcher's widget corner radius
        changeSetting(Settings.System.getUriFor("launcher_widget_radius"), () ->
                Settings.System.putFloat(resolver(), "launcher_widget_radius", 12f));
        Outline outline = new Outline();
        launcher.root.getOutlineProvider().getOutline(launcher.root, outline);
        assertEquals(12f, outline.getRadius(), 0f);
    }

    @Test
    public void blurShowsTheCaptureBehindTheWidgetAndWithoutOneKeepsTheSolidBackground() throws Exception {
        // a ROM whose widgets take the launcher's style, blur drawn behind the whole widget
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_16.0");
        launcher = new LauncherWithPeers(true, APPS);
        launcher.add("app.alpha");
        int day = RuntimeEnvironment.getApplication().getColor(R.color.new_suggestion_launcher_widget_tran_bg_color);

        changeSetting(Settings.Secure.getUriFor("launcher_widget_support_blur"), () ->
                Settings.Secure.putInt(resolver(), "launcher_widget_support_blur", 1));

        assertEquals(0, helper.BlurTypeHelper.blurType);
        assertEquals(day, colorOf(launcher.root));

        // the screen behind the widget as the device last captured it
        app.suggestion.widget.BlurManager.getInstance(launcher.activity).widgetBitmap =
                android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888);
        changeSetting(Settings.Secure.getUriFor("launcher_widget_support_blur"), () -> { });
        assertEquals(1, helper.BlurTypeHelper.blurType);
        assertTrue(launcher.root.getBackground() instanceof android.graphics.drawable.BitmapDrawable);
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Writes a setting the way the settings provider does: store, then tell its observers. */
    private void changeSetting(android.net.Uri uri, Runnable write) throws InterruptedException {
        write.run();
        resolver().notifyChange(uri, null);
        launcher.bus.run(500);
    }

    private static int colorOf(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}

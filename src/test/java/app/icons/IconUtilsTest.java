/*
 * Checks that IconUtils.createIcon cuts an installed app's icon to the mask IconMaskManager picks
 * for the current Settings.System values. Before each test, a package with a blue 168-pixel icon
 * is installed in Robolectric's package manager, three settings are written and the mask cache is
 * emptied. One test checks which mask those settings select, then the icon's width, its clear
 * corner and its blue middle. The other puts a mask with no size in the cache and expects a usable
 * blue icon anyway. Native graphics mode makes getPixel read really drawn pixels.
 */
package app.icons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;

import common.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Icons on the desktop type that masks them (current_desktop_type 1, ROM before 14): the mask of
 * the current icon shape and size settings comes from the asset mask/icon_mask.json.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconUtilsTest {
    private Application app;

    @Before
    public void installApp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.appContext = app;
        PackageInfo info = new PackageInfo();
        info.packageName = "app.mail";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "app.mail";
        shadowOf(app.getPackageManager()).installPackage(info);
        GradientDrawable icon = new GradientDrawable();
        icon.setColor(Color.BLUE);
        icon.setSize(168, 168);
        // Every colour check below rests on this drawable: the middle pixel of each result must be
        // exactly Color.BLUE.
        shadowOf(app.getPackageManager()).setApplicationIcon("app.mail", icon);
        // These three values are what the first test expects to select
        // icon_mask_4x7_mellow_medium; changing any of them can change the chosen mask and its
        // size.
        Settings.System.putInt(app.getContentResolver(), "current_desktop_type", 1);
        Settings.System.putInt(app.getContentResolver(), "explore_theme_icons_radius_style", 2);
        Settings.System.putInt(app.getContentResolver(), "deform_icons_size_explore", 1);
        // The cache is static and the second test puts a broken entry into it, so clearing here
        // keeps one test's entries out of the next.
        IconMaskManager.clearMaskCache();
    }

    @Test
    public void iconIsCutToTheMaskOfTheCurrentShape() {
        IconMaskManager.loadMaskFile();
        TitleLayoutParams mask = IconMaskManager.getCurrentIconMask();
        assertEquals("icon_mask_4x7_mellow_medium", mask.title);

        Bitmap icon = IconUtils.createIcon(app, "app.mail", false, false, 0);

        float density = app.getResources().getDisplayMetrics().density;
        // The expected width is truncated twice: the mask value times density is cut to int, then
        // 0.88 of that is cut again; a value of 60 at density 2 gives 120, and 120 × 0.88 = 105.6
        // becomes 105.
        assertEquals((int) ((int) (mask.w * density) * 0.88f), icon.getWidth());
        // the mellow corners are cut away, the middle keeps the icon's colour
        assertTrue(Color.alpha(icon.getPixel(0, 0)) < 16);
        assertEquals(Color.BLUE, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    @Test
    public void aMaskThatCannotBeDrawnLeavesTheIconUsable() {
        // a mask without a size: the masked copy cannot be made
        TitleLayoutParams broken = new TitleLayoutParams();
        // The entry carries the title the first test expects for these settings, so it sits in the
        // cache under the same key as the real mask.
        broken.title = "icon_mask_4x7_mellow_medium";
        broken.path = "M0,0 H1 V1 Z";
        IconMaskManager.maskCache.put(broken.title, broken);

        Bitmap icon = IconUtils.createIcon(app, "app.mail", false, false, 0);

        // When the masked copy cannot be made, the icon must still come back usable: not null, not
        // recycled, and blue in the middle.
        assertNotNull(icon);
        assertFalse(icon.isRecycled());
        assertEquals(Color.BLUE, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }
}

/*
 * Checks that VDivider takes its colour and height from XML attributes and, when they are absent,
 * from the system palette and a ROM 14 dimension. The ROM version is forced through
 * ShadowSystemProperties, and tearDown resets it so the override does not carry into later tests.
 */
package com.torviria.widget.dividerline;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.torviria.core.utils.SystemPropertyReader;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.appsuggestion.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VDividerTest {

    @After
    public void tearDown() {
        ShadowSystemProperties.reset();
    }

    private static int measureHeight(View view) {
        // An exact 500-pixel width fixes the measured width checked below, while an at-most height
        // lets the divider report its own height.
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        return view.getMeasuredHeight();
    }

    @Test
    public void drawsWithColourAndHeightAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VDivider divider = new VDivider(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.divider_color, "#FFFF0000")
                .addAttribute(R.attr.divider_height, "6px").build());
        // The 6px attribute must come out as exactly 6 measured pixels.
        assertEquals(6, measureHeight(divider));
        assertEquals(500, divider.getMeasuredWidth());
        assertEquals(0xFFFF0000, ((ColorDrawable) divider.getBackground()).getColor());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void defaultColourFollowsSystemPaletteOnRom14() {
        // The version is overridden before the divider is created. The expected height is the
        // rom14_0 dimension, read from the same resources at the xhdpi density this test's
        // qualifiers set.
        ShadowSystemProperties.override(SystemPropertyReader.KEY_ROM_VERSION, "14.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VDivider divider = new VDivider(activity);
        // refreshSystemColor runs before systemColors is read, so the array holds current values
        // for the comparison.
        VThemeIconUtils.refreshSystemColor();
        assertEquals(VThemeIconUtils.systemColors[12], ((ColorDrawable) divider.getBackground()).getColor());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.torviria_vdividerline_default_height_os4_rom14_0),
                measureHeight(divider));
    }
}

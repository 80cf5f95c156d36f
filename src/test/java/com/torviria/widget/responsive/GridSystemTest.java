/*
 * Checks the tier, column count, margin and column width that GridSystem.createGridLayout gives
 * for screen widths converted from dp by dp2Px. It also checks which tier a width lying exactly on
 * a tier edge falls into.
 */
package com.torviria.widget.responsive;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GridSystemTest {

    @Test
    public void phoneAndTabletWidthsGiveTheirTiers() {
        GridLayout phone = GridSystem.get().createGridLayout(GridSystem.dp2Px(360));
        assertEquals(GridSystem.LAYOUT.SMALL, phone.getLayout());
        assertEquals(4, phone.getGridSum());
        assertEquals(24, phone.getGridMargins());
        // Column width is the screen width less two margins and three 8 dp gaps between the four
        // columns, split four ways; at density 1 that is (360 − 48 − 24) / 4 = 72.
        int expected = (GridSystem.dp2Px(360) - 2 * GridSystem.dp2Px(24) - 3 * GridSystem.dp2Px(8)) / 4;
        assertEquals(expected, phone.getGridItemWidth());

        GridLayout tablet = GridSystem.get().createGridLayout(GridSystem.dp2Px(800));
        assertEquals(GridSystem.LAYOUT.MEDIUM, tablet.getLayout());
        assertEquals(8, tablet.getGridSum());
        assertEquals(30, tablet.getGridMargins());
    }

    @Test
    public void tierBoundsAreInclusive() {
        // Each of these widths sits on a tier edge, and the test expects it to fall inside the
        // named tier.
        assertEquals(GridSystem.LAYOUT.WATCH, GridSystem.get().createGridLayout(GridSystem.dp2Px(200)).getLayout());
        assertEquals(GridSystem.LAYOUT.SMALL, GridSystem.get().createGridLayout(GridSystem.dp2Px(480)).getLayout());
        assertEquals(GridSystem.LAYOUT.LARGE, GridSystem.get().createGridLayout(GridSystem.dp2Px(921)).getLayout());
    }
}

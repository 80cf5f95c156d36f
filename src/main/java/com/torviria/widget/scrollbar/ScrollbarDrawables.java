/*
 * Static styling helpers for the scrollbar: a styler for the popup TextView, dp to pixel
 * conversion, and a thin, rounded bar background inset from one side. The inset is 3 dp instead of
 * 2 dp when isFlipScreen reports the context's display as a flip screen.
 */
package com.torviria.widget.scrollbar;

import com.vivo.appsuggestion.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Display;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torviria.core.utils.DebugLog;
import com.torviria.core.utils.DeviceTypeUtils;

public final class ScrollbarDrawables {

    /**
     * The argument is cast to TextView and its layout params to FrameLayout.LayoutParams, so it
     * must be a TextView whose params are of that type, or the cast throws; it then sets minimum
     * size, end margin and centred gravity from dimension resources.
     */
    public static final Functions.Consumer textStyler = new Functions.Consumer() {
        @Override
        public void accept(Object o) {
            TextView textView = (TextView) o;
            Resources resources = textView.getResources();
            int minW = resources.getDimensionPixelSize(R.dimen.torviria_vpopupWindow_min_w);
            int minH = resources.getDimensionPixelOffset(R.dimen.torviria_vpopupWindow_min_h);
            textView.setMinimumWidth(minW);
            textView.setMinimumHeight(minH);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textView.getLayoutParams();
            lp.setMarginEnd(resources.getDimensionPixelOffset(R.dimen.torviria_vpopupWindow_margin_in_scrollbar));
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER);
        }
    };

    public static int dp2px(Context context, int dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 2 dp at
        // density 2.75 gives 5.5 + 0.5 = 6 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static LayerDrawable createBackground(Context context, int position, int colorId) {
        int width = dp2px(context, 2);
        float radius = dp2px(context, 10);
        GradientDrawable drawable1 = new GradientDrawable();
        // The bar has a 2 dp intrinsic width and no intrinsic height (-1); shape 0 is
        // GradientDrawable.RECTANGLE, rounded by the 10 dp radius.
        drawable1.setSize(width, -1);
        drawable1.setShape(0);
        drawable1.setCornerRadius(radius);
        // colorId is passed to setColor, so it is used as an ARGB colour value.
        drawable1.setColor(colorId);
        Drawable[] drawables = new Drawable[]{drawable1};
        LayerDrawable drawable = new LayerDrawable(drawables);
        // Position 1 insets the layer from the start edge; any other value insets it from the end
        // edge.
        if (position == 1) {
            drawable.setLayerInsetStart(0, isFlipScreen(context) ? dp2px(context, 3) : dp2px(context, 2));
        } else {
            drawable.setLayerInsetEnd(0, isFlipScreen(context) ? dp2px(context, 3) : dp2px(context, 2));
        }
        return drawable;
    }

    public static boolean isFlipScreen(Context context) {
        Display display;
        // getDisplay can throw for a context not tied to a display; that case is logged and
        // treated as not a flip screen.
        try {
            display = context.getDisplay();
        } catch (Exception e) {
            DebugLog.log("mContext.getDisplay() == null, pkgName = " + context.getPackageName());
            return false;
        }
        // All three must hold: a display exists, the device type check for "flip" passes, and the
        // display id is 1.
        return display != null && DeviceTypeUtils.isType("flip") && display.getDisplayId() == 1;
    }
}

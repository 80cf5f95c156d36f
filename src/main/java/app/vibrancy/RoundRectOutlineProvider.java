package app.vibrancy;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.torviria.core.utils.SmoothCornerOutline;
import com.torviria.core.utils.OutlineLog;
import com.torviria.core.utils.DebugLog;
import com.torviria.core.utils.ReflectionUtils;

import java.lang.reflect.Method;

public final class RoundRectOutlineProvider extends ViewOutlineProvider {
    public final float radius;

    public RoundRectOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(outline, "outline");
        // The outline spans the view in its own coordinates, from 0,0 to width,height.
        Rect rect = new Rect();
        rect.left = 0;
        rect.right = view.getWidth();
        rect.top = 0;
        rect.bottom = view.getHeight();
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        // Look up the hidden setRoundRect(int, int, int, int, float, boolean) once.
        if (SmoothCornerOutline.outlineSetRoundRectMethod == null) {
            Class[] paramTypes = new Class[6];
            paramTypes[0] = int.class;
            paramTypes[1] = int.class;
            paramTypes[2] = int.class;
            paramTypes[3] = int.class;
            paramTypes[4] = float.class;
            paramTypes[5] = boolean.class;
            // If the lookup yields null, SmoothCornerOutline.outlineSetRoundRectMethod stays null and the lookup repeats on every call.
            SmoothCornerOutline.outlineSetRoundRectMethod = ReflectionUtils.getMethodOrNull(outline.getClass(), "setRoundRect", paramTypes);
            if (DebugLog.debugEnabled) {
                DebugLog.log("setOutLineG2RoundRect outline:" + outline + ",sMethodOutlineSetRoundRect:" + SmoothCornerOutline.outlineSetRoundRectMethod);
            }
        }
        Method roundRectMethod = SmoothCornerOutline.outlineSetRoundRectMethod;
        float f = this.radius;
        try {
            // The reflective call is used only when the method was found and SmoothCornerOutline.canDrawSmoothCorners accepts the
            // radius and size.
            if (roundRectMethod != null && SmoothCornerOutline.canDrawSmoothCorners(f, right - left, bottom - top)) {
                SmoothCornerOutline.outlineSetRoundRectMethod.invoke(outline, left, top, right, bottom, f, Boolean.TRUE);
                OutlineLog.logApplied(null, true, "G2");
            } else {
                // Fallback truncates the radius to an int first, so 12.7 becomes 12.
                outline.setRoundRect(left, top, right, bottom, (int) f);
                OutlineLog.logApplied(null, false, "G2");
            }
        } catch (Exception e) {
            // Reflection failures leave the outline as it is.
        }
    }
}

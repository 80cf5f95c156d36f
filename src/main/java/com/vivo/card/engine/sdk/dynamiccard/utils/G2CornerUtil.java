/*
 * Builds closed Path outlines for rectangles with rounded corners and can install one as a view's
 * clipping outline. The nine-argument getG2RoundConerPath does the work; the shorter overloads
 * supply a 0,0 origin or switch all corners on, and the top/bottom overloads apply one flag to
 * both corners of that edge. Both builders trace clockwise from the left edge, round each corner
 * only if its flag is set, and return null for negative width or height. setViewG2Corner hands the
 * G2 path to the view's outline provider.
 */
package com.vivo.card.engine.sdk.dynamiccard.utils;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.torviria.core.utils.DebugLog;

public class G2CornerUtil {
    public static Path getG2RoundConerPath(float w, float h, float radius) {
        return getG2RoundConerPath(0, 0, w, h, radius, true, true, true, true);
    }

    public static Path getG2RoundConerPath(float w, float h, float radius, boolean isCornerTop, boolean isCornerBottom) {
        return getG2RoundConerPath(0, 0, w, h, radius, isCornerTop, isCornerTop, isCornerBottom, isCornerBottom);
    }
    public static Path getG2RoundConerPath(float left, float top, float right, float bottom, float radius, boolean isCornerTop, boolean isCornerBottom) {
        return getG2RoundConerPath(left, top, right, bottom, radius, isCornerTop, isCornerTop, isCornerBottom, isCornerBottom);
    }

    public static Path getG2RoundConerPath(float left, float top, float right, float bottom, float radius){
        return getG2RoundConerPath(left, top, right, bottom, radius, true, true, true, true);
    }

    public static Path getG2RoundConerPath(float left, float top, float right, float bottom, float radius, boolean isCornerLeftTop, boolean isCornerRightTop,
                                     boolean isCornerRightBottom, boolean isCornerLeftBottom) {
        float w = right - left;
        float h = bottom - top;
        if (w < 0 || h < 0) {
            DebugLog.log("getG2RoundConerPath is  null");
            return null;
        }
        // Each rounded G2 corner reaches 1.3 * radius along both edges, so a side must hold 2.6 *
        // radius; e.g. w=100, h=50, radius=30 gives 78 > 50, so radius becomes (int)(50 / 2.6) =
        // 19.
        double maxRadius = radius * 2.6;
        if (maxRadius > w || maxRadius > h) {
            radius = (int) (Math.min(w, h) / 2.6);
            DebugLog.log("g2 corner path radius max is " + radius);
        }
        // 25 degrees in radians
        double double_angle = 0.43633231299858238;
        // On the circle of radius r centered r in from both edges, the point at 205 degrees lies
        // x1 in and y1 down from the corner, and the point at 245 degrees lies y1 in and x1 down;
        // for r=20, x1 ≈ 1.87 and y1 ≈ 11.55.
        float x1 = (float) (radius - radius * Math.cos(double_angle));
        float y1 = (float) (radius - radius * Math.sin(double_angle));
        // Each corner curve starts 1.3r along the edge with a 0.55r control handle, and its inner
        // control point sits 0.01r off the arc's start point.
        float slide_value = radius * 0.01f;
        float controller_long = radius * 0.55f;
        float line_long = radius * 1.3f;
        Path localPath = new Path();
        localPath.moveTo(left, top + line_long);
        if (isCornerLeftTop) {
            // Top-left corner: a cubic from the edge to the arc start, a 40-degree arc from 205 to
            // 245 degrees centered on the corner diagonal, then the mirrored cubic out to the top
            // edge; arcTo adds no joining line because the cubic ends exactly at the arc start.
            localPath.cubicTo(left, top + line_long - controller_long,
                    left + x1 - slide_value, top + y1,
                    left + x1, top + y1);
            localPath.arcTo(new RectF(left, top, left + 2 * radius, top + 2 * radius),
                    180 + 25, 40);
            localPath.cubicTo(left + y1, top + x1 - slide_value,
                    left + line_long - controller_long, top,
                    left + line_long, top);
        } else {
            // A square corner goes to the corner point and back out to line_long, so the straight
            // edges start and end at the same offsets as with rounding.
            localPath.lineTo(left, top);
            localPath.lineTo(left + line_long, top);
        }
        localPath.lineTo(right - line_long, top);
        if (isCornerRightTop) {
            localPath.cubicTo(right - line_long + controller_long, top,
                    right - y1, top + x1 - slide_value,
                    right - y1, top + x1);
            // The other corners repeat the pattern with the arc start turned 90 degrees each time:
            // 295, then 25, then 115 degrees.
            localPath.arcTo(new RectF(right - 2 * radius, top, right, top + 2 * radius),
                    270 + 25, 40);
            localPath.cubicTo(right - x1 + slide_value, top + y1,
                    right, top + line_long - controller_long,
                    right, top + line_long);
        } else {
            localPath.lineTo(right, top);
            localPath.lineTo(right, top + line_long);
        }
        localPath.lineTo(right, bottom - line_long);
        if (isCornerRightBottom) {
            localPath.cubicTo(right, bottom - line_long + controller_long,
                    right - x1 + slide_value, bottom - y1,
                    right - x1, bottom - y1);
            localPath.arcTo(new RectF(right - 2 * radius, bottom - 2 * radius, right, bottom),
                    25, 40);
            localPath.cubicTo(right - y1, bottom - x1 + slide_value,
                    right - line_long + controller_long, bottom,
                    right - line_long, bottom);
        } else {
            localPath.lineTo(right, bottom);
            localPath.lineTo(right - line_long, bottom);
        }
        localPath.lineTo(left + line_long, bottom);
        if (isCornerLeftBottom) {
            localPath.cubicTo(left + line_long - controller_long, bottom,
                    left + y1, bottom - x1 + slide_value,
                    left + y1, bottom - x1);
            localPath.arcTo(new RectF(left, bottom - 2 * radius, left + 2 * radius, bottom),
                    90 + 25, 40);
            localPath.cubicTo(left + x1 - slide_value, bottom - y1,
                    left, bottom - line_long + controller_long,
                    left, bottom - line_long);
        } else {
            localPath.lineTo(left, bottom);
            localPath.lineTo(left, bottom - line_long);
        }
        localPath.lineTo(left, top + line_long);
        DebugLog.log("getG2RoundConerPath is  nonull");
        localPath.close();
        return localPath;
    }

    public static Path getNormalCornerPath(float left, float top, float right, float bottom, float radius, boolean isCornerLeftTop, boolean isCornerRightTop,
                                     boolean isCornerRightBottom, boolean isCornerLeftBottom) {
        // Sizes are truncated to int here, and a radius above half the smaller side is clamped to
        // that half, e.g. 40x30 with radius 20 becomes 15.
        int w = (int)(right - left);
        int h = (int)(bottom - top);
        if (w < 0 || h < 0) {
            DebugLog.log("getNormalCornerPath is  null");
            return null;
        }
        float maxRadius = radius * 2f;
        if (maxRadius > w || maxRadius > h) {
            radius = Math.min(w, h) / 2.0f;
            DebugLog.log("normal corner path radius max is " + radius);
        }
        Path localPath = new Path();
        localPath.moveTo(left, top + radius);
        if (isCornerLeftTop) {
            // Plain corners are quarter circles of the clamped radius, swept clockwise from 180,
            // 270, 0 and 90 degrees in turn.
            localPath.arcTo(new RectF(left, top, left + 2 * radius, top + 2 * radius),
                    180,
                    90);
        } else {
            localPath.lineTo(left, top);
            localPath.lineTo(left + radius, top);
        }
        localPath.lineTo(right - radius, top);
        if (isCornerRightTop) {
            localPath.arcTo(new RectF(right - 2 * radius, top, right, top + 2 * radius),
                    270,
                    90);
        } else {
            localPath.lineTo(right, top);
            localPath.lineTo(right, top + radius);
        }
        localPath.lineTo(right, bottom - radius);
        if (isCornerRightBottom) {
            localPath.arcTo(new RectF(right - 2 * radius, bottom - 2 * radius, right, bottom),
                    0,
                    90);
        } else {
            localPath.lineTo(right, bottom);
            localPath.lineTo(right - radius, bottom);
        }
        localPath.lineTo(left + radius, bottom);
        if (isCornerLeftBottom) {
            localPath.arcTo(new RectF(left, bottom - 2 * radius, left + 2 * radius, bottom),
                    90,
                    90);
        } else {
            localPath.lineTo(left, bottom);
            localPath.lineTo(left, bottom - radius);
        }
        localPath.lineTo(left, top + radius);
        localPath.close();
        return localPath;
    }

    public static boolean setViewG2Corner(View view, float w, float h, float radius) {
        boolean result = false;
        if (view == null) return result;
        // Built once only to reject negative sizes; the provider rebuilds the path from the
        // captured w, h and radius each time the outline is requested, without reading the view's
        // actual size.
        Path path = getG2RoundConerPath(w, h, radius);
        if (path == null) return result;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setPath(getG2RoundConerPath(w, h, radius));
            }
        });
        // Clipping to the outline makes the path cut off the view's drawing, not only shape its
        // shadow.
        view.setClipToOutline(true);
        return true;
    }

}

/*
 * Draws a rounded-rectangle fill and an optional stroke, both built as ShapePath objects from the
 * current bounds. updateShape rebuilds the paths and reapplies the colours. pathDirty, lastWidth
 * and lastHeight let draw rebuild lazily after a size change or after invalidateSelf marks the
 * shape stale. Colours come from ColorStateLists resolved against the drawable state, with alpha
 * scaled by fillAlpha and strokeAlpha.
 */
package com.torviria.core.utils;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A filled and optionally stroked rectangle with chosen rounded corners. The caller sets the
 * public fields and then calls updateShape(); with autoUpdate, later bound changes rebuild the
 * paths. The radius is clamped to half the shorter side, so a large radius gives a pill.
 */
public class RoundRectDrawable extends Drawable {
    public float radius;
    public boolean roundTopLeft;
    public boolean roundTopRight;
    public boolean roundBottomLeft;
    public boolean roundBottomRight;
    public float fillAlpha = 1f;
    public float strokeAlpha = 1f;
    public int strokeWidth;
    public ShapePath fillPath = new ShapePath();
    public ShapePath strokePath = new ShapePath();
    public Rect fillBounds = new Rect();
    public Rect strokeBounds = new Rect();
    /**
     * -1 matches no normal size, so the first bounds change or draw builds the paths.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;
    public boolean pathDirty;
    public boolean autoUpdate = true;
    public ColorStateList fillColor;
    public ColorStateList strokeColor;
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Rebuilds the paths from the bounds and applies the colours to the paints. */
    public void updateShape() {
        Rect b = getBounds();
        fillBounds.set(b);
        strokeBounds.set(b);
        // A stroke is centred on its path, so insetting by half its width keeps it inside the
        // bounds. A width of 4 insets by 2 on each side; an odd width rounds down, so 3 insets by
        // 1.
        int inset = strokeWidth / 2;
        strokeBounds.inset(inset, inset);
        fillPath.setRoundRect(fillBounds.left, fillBounds.top, fillBounds.right, fillBounds.bottom,
                radius, roundTopLeft, roundTopRight, roundBottomLeft, roundBottomRight);
        strokePath.setRoundRect(strokeBounds.left, strokeBounds.top, strokeBounds.right, strokeBounds.bottom,
                radius, roundTopLeft, roundTopRight, roundBottomLeft, roundBottomRight);
        lastWidth = b.width();
        lastHeight = b.height();
        updateColors();
        pathDirty = false;
    }

    private void updateColors() {
        int[] state = getState();
        if (fillColor != null) {
            fillPaint.setColor(fillColor.getColorForState(state, fillColor.getDefaultColor()));
            // The colour's own alpha is scaled, not replaced: a colour with alpha 200 and
            // fillAlpha 0.5 gives 100.
            fillPaint.setAlpha(Math.round(Color.alpha(fillPaint.getColor()) * fillAlpha));
        }
        if (strokeColor != null) {
            strokePaint.setColor(strokeColor.getColorForState(state, strokeColor.getDefaultColor()));
            strokePaint.setAlpha(Math.round(Color.alpha(strokePaint.getColor()) * strokeAlpha));
        }
        // Width and style are set even without a stroke colour; draw skips the stroke entirely
        // when the width is 0.
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Only a change of size marks the paths stale. With autoUpdate off, the rebuild waits for
        // the next draw, which sees pathDirty.
        if (bounds.width() != lastWidth || bounds.height() != lastHeight) {
            pathDirty = true;
            if (autoUpdate) {
                updateShape();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Rebuilding here also picks up radius, corner or colour fields changed since the last
        // build, once invalidateSelf has set pathDirty.
        if (pathDirty || getBounds().width() != lastWidth || getBounds().height() != lastHeight) {
            updateShape();
        }
        canvas.drawPath(fillPath, fillPaint);
        if (strokeWidth > 0) {
            canvas.drawPath(strokePath, strokePaint);
        }
    }

    @Override
    public void invalidateSelf() {
        // Because this marks the shape dirty, changing the public fields and then invalidating is
        // enough for the next draw to use them.
        pathDirty = true;
        super.invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return (fillColor != null && fillColor.isStateful()) || (strokeColor != null && strokeColor.isStateful());
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returning true asks for a redraw with the colours for the new state, such as a pressed
        // colour.
        updateColors();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        // 255 gives 1 and 128 gives about 0.5. Both factors are overwritten, replacing any
        // fillAlpha or strokeAlpha set separately.
        fillAlpha = alpha / 255f;
        strokeAlpha = alpha / 255f;
        updateColors();
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Rounded corners and partial alpha leave pixels uncovered or see-through, so the result
        // is reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}

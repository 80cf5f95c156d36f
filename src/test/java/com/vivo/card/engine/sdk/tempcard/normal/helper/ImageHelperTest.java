/*
 * Checks ImageHelper.computeOutlineRect on a bitmap with a painted block and on a blank bitmap:
 * the filled rectangle bounds the painted pixels with exclusive right and bottom edges, and a
 * blank bitmap yields its full bounds.
 */
package com.vivo.card.engine.sdk.tempcard.normal.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageHelperTest {

    @Test
    public void computeOutlineRect_keepsLastContentColumnAndRow() {
        // content in columns 2..7 and rows 3..5 of a 10x8 bitmap
        Bitmap bitmap = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        for (int x = 2; x <= 7; x++) {
            for (int y = 3; y <= 5; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        Rect rect = new Rect();
        ImageHelper.INSTANCE.computeOutlineRect(bitmap, rect);
        // Columns 2..7 give left 2 and right 8, and rows 3..5 give top 3 and bottom 6, because
        // Rect's right and bottom are exclusive; width is 8-2=6 and height is 6-3=3.
        assertEquals(new Rect(2, 3, 8, 6), rect);
        assertEquals(6, rect.width());
        assertEquals(3, rect.height());

        Rect empty = new Rect();
        // A new ARGB_8888 bitmap has no painted pixels, and the expected result is then the whole
        // 4 by 4 bounds.
        ImageHelper.INSTANCE.computeOutlineRect(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), empty);
        assertEquals(new Rect(0, 0, 4, 4), empty);
    }
}

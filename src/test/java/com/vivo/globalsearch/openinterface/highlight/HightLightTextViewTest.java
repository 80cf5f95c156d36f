/*
 * Exercises HightLightTextView.setText with one long fixed text, a search target and optional
 * tokens, measuring and laying out the view at 300 by 60 inside a real Activity. Native graphics
 * mode gives real text measurement, so the shortened snippet depends on actual glyph widths. The
 * checks look at the ellipses in the shown text and at the single coloured span that marks the
 * match.
 */
package com.vivo.globalsearch.openinterface.highlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HightLightTextViewTest {
    private static final String TEXT = "Weather forecasts for every city in the country, including Beijing, "
            + "Shanghai and Guangzhou, updated hourly with warnings and air quality";

    /**
     * Builds a fresh Activity on each call. Tokens are set before setText only when given, and
     * measure and layout follow setText, just as the last test repeats them after a second
     * setText.
     */
    private HightLightTextView laidOut(String target, ArrayList<String> tokens) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HightLightTextView view = new HightLightTextView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(300, 60));
        if (tokens != null) {
            view.setTokenList(tokens);
        }
        view.setText(TEXT, target, true);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 60);
        return view;
    }

    /**
     * Requires exactly one ForegroundColorSpan, coloured #3FB8FF, and returns the characters it
     * covers.
     */
    private static String coloured(Spanned text) {
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.parseColor("#3FB8FF"), spans[0].getForegroundColor());
        return text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString();
    }

    @Test
    public void showsTheWindowAroundTheFirstMatchWithTheMatchColoured() {
        // The lower-case target and token are expected to colour "Beijing" in mixed case, inside a
        // snippet shorter than TEXT with ellipses at both ends.
        CharSequence shown = laidOut("beijing", new ArrayList<>(Collections.singletonList("beijing"))).getText();
        String text = shown.toString();
        assertTrue(text, text.startsWith("…") && text.endsWith("…") && text.length() < TEXT.length());
        assertEquals("Beijing", coloured((Spanned) shown));
    }

    @Test
    public void aBadTokenLeavesTheSnippet() {
        // A token with an unbalanced parenthesis must still leave the target's word in the shown
        // text.
        String shown = laidOut("beijing", new ArrayList<>(Collections.singletonList("(unclosed"))).getText().toString();
        assertTrue(shown, shown.contains("Beijing"));
    }

    @Test
    public void targetNotInTextOrNoTargetShowsTheStartOfTheText() {
        // "tokyo" does not occur in TEXT, so the view is expected to show the text from its start
        // with a trailing ellipsis.
        String shown = laidOut("tokyo", null).getText().toString();
        assertTrue(shown, shown.startsWith("Weather") && shown.endsWith("…"));

        HightLightTextView view = laidOut("guangzhou", null);
        // A null target is then set on an already laid-out view, and the view is measured and laid
        // out again before its text is read.
        view.setText(TEXT, null, true);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 60);
        shown = view.getText().toString();
        assertTrue(shown, shown.startsWith("Weather"));
    }
}

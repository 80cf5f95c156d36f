/*
 * Shows a one-line excerpt of a longer text around the first case-insensitive, literal occurrence
 * of a target string, adding "…" wherever the excerpt cuts the text, and colors every match of a
 * list of regex tokens inside that excerpt. Either setText overload stores the text, the target,
 * the highlight flag and an optional color, then requests a layout. onLayout does the actual work
 * each time it runs, measuring with the view's own Paint and width, and passes the result to
 * TextView.setText. setTokenList supplies the coloring regexes separately and does not trigger a
 * layout. When the flag is off or the text is null, onLayout leaves the current text alone.
 */
package com.vivo.globalsearch.openinterface.highlight;

import common.AppContextHolder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 该视图支持高亮，并且分组后根据视图宽度确定是否显示省略号，一般在在左对齐的文本框中显示，不适用于居中显示
 *
 */
public class HightLightTextView extends TextView {
    /**
     * Regex sources for highlighting. With a null or empty list, no spans are built in onLayout and
     * the snippet is shown plain.
     */
    private final String TAG = "OpenSearch.TextViewSnippet";
    /**
     * Gates all snippet work in onLayout; it is false until a setText overload sets it.
     */
    private boolean mIsHighLight;
    private String mFullText;
    /**
     * Color string for Color.parseColor; null selects the default blue in onLayout, and the
     * three-argument setText resets it to null.
     */
    private String mColorString;
    // 用于进行高亮的目标字符串
    private String mTargetString;
    // 目标字符串的匹配模式
    private Pattern mPattern;
    /**
     * Regexes applied to the excerpt; the constructors start it empty, so nothing is colored until
     * setTokenList supplies entries.
     */
    private ArrayList<String> mTokenList;
    /**
     * Static and not final, so every instance shares one value; its measured width is reserved
     * twice when the excerpt is fitted.
     */
    static String sEllipsis = "…";

    public HightLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsHighLight = false;
        mTokenList = new ArrayList<String>();
        mColorString = null;
    }

    public HightLightTextView(Context context) {
        super(context);
        mIsHighLight = false;
        mTokenList = new ArrayList<String>();
        mColorString = null;
    }

    public HightLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mIsHighLight = false;
        mTokenList = new ArrayList<String>();
        mColorString = null;
    }

    /**
     * 初始化view
     *
     * @param text 视图的正文
     * @param targetString 高亮的字符串，匹配方法参见{@link #setText(CharSequence, String, boolean, String)}
     * @param hightLight 是否高亮
     */
    public void setText(CharSequence text, String targetString, boolean hightLight) {
        mColorString = null;
        if (targetString != null) {
            // Pattern.quote makes the target match literally, and flags 66 (CASE_INSENSITIVE |
            // UNICODE_CASE) make the match ignore case.
            mPattern = Pattern.compile(Pattern.quote(targetString), 66);
            mTargetString = targetString;
        } else {
            mPattern = null;
            // An empty target makes onLayout treat the match as starting at 0 with length 0.
            mTargetString = "";
        }
        if (text != null) {
            mFullText = text.toString();
        } else {
            mFullText = null;
        }

        mIsHighLight = hightLight;
        // The excerpt depends on the final width, so it is rebuilt in onLayout rather than here.
        requestLayout();
    }

    /**
     * 初始化view
     *
     * @param text 视图的正文
     * @param targetString 高亮的字符串，
     * 匹配方法：targetString作为子字符串进行匹配，大小写不敏感
     * @param hightLight 是否高亮
     * @param colorString 高亮的颜色RGB色值，
     * 颜色可以是带 # 的七位数字表示（如“#ffffff”）或者带“#ff”透明度的九位（如“#ffffffff”）
     */
    public void setText(CharSequence text, String targetString, boolean hightLight,
            String colorString) {
        // Same as the three-argument form except that the color is kept; a malformed value makes
        // Color.parseColor throw IllegalArgumentException during layout.
        mColorString = colorString;
        if (targetString != null) {
            mPattern = Pattern.compile(Pattern.quote(targetString), 66);
            mTargetString = targetString;
        } else {
            mPattern = null;
            mTargetString = "";
        }
        if (text != null) {
            mFullText = text.toString();
        } else {
            mFullText = null;
        }

        mIsHighLight = hightLight;
        requestLayout();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mIsHighLight && mFullText != null) {
            // Only the lengths of these lowered copies are used; the excerpt itself is always cut
            // from mFullText.
            String loweredContent = mFullText.toLowerCase(Locale.getDefault());
            String loweredSnippet = mTargetString.toLowerCase(Locale.getDefault());
            int snippetLength = loweredSnippet.length();
            int bodyLength = loweredContent.length();
            int start = 0;
            if (mPattern != null) {
                Matcher m = mPattern.matcher(mFullText);
                // If the target does not occur, start stays 0 and the window is taken from the
                // beginning of the text.
                if (m.find(0)) {
                    start = m.start();
                }
            }

            String snippet = null;
            Paint paint = getPaint();
            // A target wider than the view is shown without ellipses: the whole text when the
            // target is at least as long as it, otherwise just the target-length slice at the
            // match. Before the first layout getWidth() is 0, so any target with visible width
            // takes this branch.
            if (paint.measureText(mTargetString) > getWidth()) {
                if (mTargetString.length() >= mFullText.length()) {
                    snippet = mFullText;
                } else {
                    snippet = mFullText.substring(start, snippetLength + start);
                }
            } else {
                // Room for a leading and a trailing ellipsis is subtracted before fitting.
                float viewWidth = getWidth() - paint.measureText(sEllipsis) * 2;
                int step = -1;
                int oldStart = -1;
                int oldEnd = -1;
                // 以匹配位置为中心逐步向两侧扩展，直到超出可用宽度或无法再扩展
                while (true) {
                    ++step;
                    int curStart = Math.max(0, start - step);
                    int end = Math.min(bodyLength, start + snippetLength + step);
                    // Both ends are clamped, so once they stop moving the whole text has fitted
                    // and the snippet from the previous step is kept.
                    if (curStart == oldStart && end == oldEnd) {
                        break;
                    }

                    oldStart = curStart;
                    oldEnd = end;
                    String curSnippet = mFullText.substring(curStart, end);
                    // Example: text "hello world" with target "wor" found at 6. Step 0 gives
                    // [6,9), shown as "…wor…"; step 1 gives [5,10), " worl"; at step 6 the window
                    // is [0,11), the whole text with no ellipses; step 7 repeats those bounds and
                    // stops. If a step is too wide, the previous step's snippet stands.
                    if (paint.measureText(curSnippet) > viewWidth) {
                        // At step 0 the bare target slice is used with ellipses even though it
                        // exceeds the reduced width, so the excerpt is never left null.
                        if (step == 0) {
                            snippet = "";
                            if (curStart != 0) {
                                snippet = snippet + sEllipsis;
                            }

                            snippet = snippet + curSnippet;
                            if (end != bodyLength) {
                                snippet = snippet + sEllipsis;
                            }
                        }
                        break;
                    }

                    snippet = "";
                    if (curStart != 0) {
                        snippet = snippet + sEllipsis;
                    }

                    snippet = snippet + curSnippet;
                    if (end != bodyLength) {
                        snippet = snippet + sEllipsis;
                    }

                    // Logged once per fitting step, so a long text produces many log lines per
                    // layout.
                    AppContextHolder.logInfo(TAG, "-----start = " + curStart + " sEllipsis = " + sEllipsis + " " +
                            "candidate =" + curSnippet + " end = " + end + " bodyLength = " + bodyLength);
                }
            }

            String highlighColor = mColorString;
            if (highlighColor == null) {
                highlighColor = "#3FB8FF";
            }

            int highlightColor = Color.parseColor(highlighColor);
            SpannableString spannedSnippet = null;
            ArrayList<String> useTokensList = mTokenList;
            // With a null or empty token list, no spans are built and the plain snippet is shown.
            if (snippet != null && useTokensList != null && useTokensList.size() != 0) {
                spannedSnippet = new SpannableString(snippet);
                // Tokens are matched on a lower-cased copy, and the positions found are reused on
                // the original-case snippet, which relies on lowercasing keeping the length. The
                // ellipsis characters are in both strings, so the positions line up.
                String loweredSnippet2 = snippet.toLowerCase();

                SpannableString loweredSpannedSnippet = new SpannableString(loweredSnippet2);

                try {
                    for (String token : useTokensList) {
                        // Each token is compiled as a regex with the same case-insensitive flags,
                        // and every match gets its own span, not just the first.
                        Pattern p = Pattern.compile(token, 66);
                        if (p == null) {
                            continue;
                        }

                        Matcher m = p.matcher(loweredSpannedSnippet);

                        while (m.find()) {
                            int mStart = m.start();
                            int mEnd = m.end();
                            ForegroundColorSpan highlightSpan = new ForegroundColorSpan(highlightColor);
                            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at a
                            // span edge is not colored.
                            spannedSnippet.setSpan(highlightSpan, mStart, mEnd, 33);
                        }
                    }
                } catch (PatternSyntaxException e) {
                    AppContextHolder.logError("GlobalSearch.HighLightUtils",
                            "getHighLightStyle Exception: ", e);
                }
            }

            // This is TextView's single-argument setText, not the overloads above, so the stored
            // full text and target remain for the next layout.
            setText(spannedSnippet != null ? spannedSnippet : snippet);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 设置需要高亮的关键字
     *
     * @param tokenList 需要高亮的关键字正则表达式序列
     */
    public void setTokenList(ArrayList<String> tokenList) {
        // The list is stored by reference and null is allowed, which disables coloring; it is read
        // at the next onLayout.
        this.mTokenList = tokenList;
    }
}

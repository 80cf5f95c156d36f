/*
 * Exercises the UI controls from the caller's side in a 360 by 720 dp Robolectric Activity,
 * stepping the main looper by hand with idle and feeding MotionEvents through touch. showControls
 * fills a FrameLayout with a heading, a divider and a 200-row VFastListView. It drags the
 * fast-scroll thumb using the VFastScroller read by reflection, prints grid tiers for two widths,
 * and opens and closes a bottom sheet. showSpringControls stacks a highlighted search line, a
 * ProgressButton and a refresh/load-more layout, pulls the layout both ways with the
 * NestedScrollRefreshLoadMoreLayoutTest helpers and prints each status. save writes the window's
 * decor view to a PNG under target at chosen moments.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.responsive.GridLayout;
import com.torviria.widget.responsive.GridSystem;
import com.torviria.widget.scrollbar.PopupTextProvider;
import com.torviria.widget.scrollbar.VFastListView;
import com.torviria.widget.sheet.VBottomSheet;
import com.vivo.globalsearch.openinterface.highlight.HightLightTextView;
import com.vivo.springkit.nestedScroll.nestedrefresh.LoadMoreTrigger;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayoutTest;
import com.vivo.springkit.nestedScroll.nestedrefresh.RefreshHeaderLayoutAdapter;
import com.vivo.springkit.nestedScroll.nestedrefresh.RefreshStateListener;

import androidx.recyclerview.widget.RecyclerView;

import widget.button.internal.ProgressButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The caller's part of the UI controls: an Activity with a fast-scrolling list of 200 rows under a
 * divider, the grid tiers of a phone and a tablet width, and a bottom sheet over it all; then a
 * search result line with its query highlighted, a progress button at 40 % and a pull-to-refresh /
 * load-more list. Prints what each control shows and saves target/ui-controls.png,
 * target/ui-sheet.png and target/ui-springkit.png.
 * Run: mvn -B -o test -Dtest=UiControlsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h720dp")
public class UiControlsExample {

    /** 200 rows; the fast scroller's popup shows the first visible one. */
    static final class CityRows extends BaseAdapter implements PopupTextProvider {
        /**
         * The list this adapter serves. getPopupText asks it for its first visible row on every
         * call, so the popup text follows the scroll position.
         */
        private final VFastListView list;

        CityRows(VFastListView list) {
            this.list = list;
        }

        @Override public int getCount() { return 200; }
        /**
         * Row text is 1-based: position 0 is "City 1", position 199 is "City 200".
         */
        @Override public Object getItem(int position) { return "City " + (position + 1); }
        @Override public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when it is a TextView. Every property is set again
            // below, so a recycled row never keeps another position's text.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            row.setText((CharSequence) getItem(position));
            row.setTextColor(Color.BLACK);
            row.setTextSize(16);
            row.setPadding(32, 0, 0, 0);
            // setHeight is in pixels, so the 200 rows add up to 19200 px of content to scroll
            // through.
            row.setHeight(96);
            return row;
        }

        @Override
        public CharSequence getPopupText() {
            return (CharSequence) getItem(list.getFirstVisiblePosition());
        }
    }

    @Test
    public void showControls() throws Exception {
        // setup takes the Activity through create, start and resume, which gives it a window whose
        // decor view save can draw.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView heading = new TextView(activity);
        heading.setText("Cities");
        heading.setTextSize(22);
        heading.setTextColor(Color.BLACK);
        heading.setPadding(32, 24, 32, 24);
        page.addView(heading);
        VDivider divider = new VDivider(activity);
        divider.setDividerColor(0xFF1E88E5);
        divider.setDividerHeight(6);
        page.addView(divider);
        VFastListView list = new VFastListView(activity);
        list.setAdapter(new CityRows(list));
        // Height 0 with weight 1 makes the list take whatever height remains below the heading and
        // the divider.
        page.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(page);
        activity.setContentView(root);
        // The bars are enabled only after the content view is set. Then 300 ms of looper time run
        // before they are shown, and another 300 ms after that.
        list.setScrollBarEnabled(true);
        list.setFastScrollBarEnabled(true);
        list.setTextPopupViewEnabled(true);
        idle(300);
        list.setScrollBarShow(true);
        list.setFastScrollBarShow(true);
        idle(300);

        // Drag the fast-scroll thumb to the middle of the track.
        com.torviria.widget.scrollbar.VFastScroller scroller = findScroller(list);
        // verticalThumbView belongs to the scroller read by reflection in findScroller; the drag
        // starts at the centre of that thumb.
        View thumb = scroller.verticalThumbView;
        float x = (thumb.getLeft() + thumb.getRight()) / 2f;
        float downY = thumb.getTop() + thumb.getHeight() / 2f;
        // Moves the touch by half the thumb's travel, which is the list height minus the thumb
        // height; e.g. a 600 px list with a 60 px thumb moves it 270 px down from its centre.
        float toY = downY + (list.getHeight() - thumb.getHeight()) / 2f;
        // DOWN and both MOVEs go through the list's dispatchTouchEvent, with 50 ms of looper time
        // between the MOVEs. UP is sent only after the screenshot, so ui-controls.png shows the
        // list while still being dragged.
        touch(list, MotionEvent.ACTION_DOWN, x, downY);
        touch(list, MotionEvent.ACTION_MOVE, x, toY);
        idle(50);
        touch(list, MotionEvent.ACTION_MOVE, x, toY);
        idle(300);
        // The cast requires the divider's background to be a ColorDrawable. toHexString prints the
        // raw ARGB value, so a colour of 0xFF1E88E5 would print as ff1e88e5.
        System.out.println("Divider: " + divider.getWidth() + "x" + divider.getHeight() + " px, colour #"
                + Integer.toHexString(((ColorDrawable) divider.getBackground()).getColor()));
        System.out.println("Fast scroller dragged to half the track: first row shown = "
                + list.getAdapter().getItem(list.getFirstVisiblePosition()) + ", popup text = " + scroller.popupTextView.getText());
        save(activity, "ui-controls.png");
        touch(list, MotionEvent.ACTION_UP, x, toY);
        // 3.5 s of looper time pass after release before the horizontal thumb's alpha is read.
        idle(3500);
        System.out.println("Thin thumb 3.5 s after release: alpha " + scroller.horizontalThumbView.getAlpha());

        // The same factory is asked for a layout at a phone width of 360dp and a tablet width of
        // 800dp, each converted to pixels with dp2Px. Margins and space are printed in dp and the
        // column width in px.
        for (int widthDp : new int[]{360, 800}) {
            GridLayout grid = GridSystem.get().createGridLayout(GridSystem.dp2Px(widthDp));
            System.out.println("Grid for " + widthDp + "dp: " + grid.getGridSum() + " columns, margins "
                    + grid.getGridMargins() + "dp, space " + grid.getGridSpace() + "dp, column "
                    + grid.getGridItemWidth() + " px");
        }

        // The sheet covers the whole root, on top of the page. Title, description, buttons,
        // content and dimming are all set before build, and show comes after build.
        VBottomSheet sheet = new VBottomSheet(activity);
        root.addView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        sheet.setTitle("Share city");
        sheet.setDescription("Send the selected city to a contact");
        sheet.setMainBtn(new ColorDrawable(0xFF43A047), v -> System.out.println("Sheet: main button"));
        sheet.setSecondaryBtn(new ColorDrawable(0xFFFB8C00), v -> System.out.println("Sheet: secondary button"));
        TextView content = new TextView(activity);
        content.setText("Message, Mail, Copy link");
        content.setTextColor(Color.BLACK);
        content.setPadding(48, 24, 48, 96);
        sheet.setContentView(content);
        sheet.setDimEnabled();
        sheet.build();
        sheet.show();
        // Two seconds of looper time run before isShowing, the texts and the behaviour's state are
        // read; the same wait follows the close click.
        idle(2000);
        System.out.println("Sheet: showing=" + sheet.isShowing() + ", title=" + sheet.getTitleTextView().getText()
                + ", description=" + sheet.getDescriptionTextView().getText() + ", state=" + sheet.getBehavior().state);
        save(activity, "ui-sheet.png");
        // Closes through the sheet's own close button; isShowing is printed again after the wait.
        sheet.getCloseBtn().performClick();
        idle(2000);
        System.out.println("Sheet after close button: showing=" + sheet.isShowing());
    }

    /** Refresh header: a coloured band with a word, shown as the list is pulled down. */
    static final class PullHeader extends RefreshHeaderLayoutAdapter {
        /**
         * The header's label, which the test prints after the pull down.
         */
        final TextView text;
        /**
         * Set from onRefresh until onReset. While it is set, onMove leaves "Refreshing…" in place
         * instead of going back to the pull hints.
         */
        boolean refreshing;

        PullHeader(Activity activity) {
            super(activity);
            setBackgroundColor(0xFF1E88E5);
            text = new TextView(activity);
            text.setTextColor(Color.WHITE);
            text.setTextSize(16);
            text.setGravity(android.view.Gravity.CENTER);
            addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onMove(int offset, boolean isComplete, boolean isAutoRefresh, boolean isDragging) {
            // isComplete picks the hint: true shows "Release to refresh", false shows "Pull to
            // refresh".
            if (!refreshing) {
                text.setText(isComplete ? "Release to refresh" : "Pull to refresh");
            }
        }

        @Override
        public void onRefresh() {
            refreshing = true;
            text.setText("Refreshing…");
        }

        @Override
        public void onReset() {
            refreshing = false;
        }
    }

    /** Load-more footer. */
    static final class LoadFooter extends FrameLayout implements LoadMoreTrigger, RefreshStateListener {
        /**
         * The footer's label, which the test prints after the pull up. Only onLoadMore,
         * onLoadMoreComplete and onComplete change it.
         */
        final TextView text;

        LoadFooter(Activity activity) {
            super(activity);
            setBackgroundColor(0xFFFB8C00);
            text = new TextView(activity);
            text.setText("Pull up to load more");
            text.setGravity(android.view.Gravity.CENTER);
            addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override public void onLoadMore() { text.setText("Loading…"); }
        @Override public void onLoadMoreComplete() { text.setText("Loaded"); }
        @Override public void onPrepare() { }
        @Override public void onMove(int current, boolean completeStyle, boolean autoRefresh, boolean isDragging) { }
        @Override public void onRelease() { }
        @Override public void onComplete() { text.setText("No more"); }
        @Override public void onReset() { }
        @Override public void onReboundAnimationEnd() { }
    }

    @Test
    public void showSpringControls() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);

        HightLightTextView result = new HightLightTextView(activity);
        result.setTextSize(16);
        result.setTextColor(Color.BLACK);
        result.setSingleLine(true);
        // the snippet is fitted to the view's full width, so the side space is a margin, not padding
        result.setPadding(0, 24, 0, 24);
        // The token list is a mutable ArrayList copy of a one-element list; the token is lower
        // case, while the text spells Beijing with a capital.
        result.setTokenList(new java.util.ArrayList<>(java.util.Collections.singletonList("beijing")));
        result.setText("Weather forecasts for every city in the country, including Beijing, Shanghai and "
                + "Guangzhou, updated hourly with warnings and air quality", "beijing", true);
        LinearLayout.LayoutParams resultParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resultParams.setMargins(32, 0, 32, 0);
        page.addView(result, resultParams);

        FrameLayout buttonView = new FrameLayout(activity);
        TextView buttonLabel = new TextView(activity);
        buttonLabel.setTextColor(Color.BLACK);
        buttonLabel.setGravity(android.view.Gravity.CENTER);
        buttonView.addView(buttonLabel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The button frame is 96 px tall with its label filling it. bind hands both views to the
        // ProgressButton before setProgress(0.4f) is applied.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 96);
        buttonParams.setMargins(32, 8, 32, 16);
        page.addView(buttonView, buttonParams);
        ProgressButton download = new ProgressButton();
        download.bind(buttonView, buttonLabel);
        download.setProgress(0.4f);

        // Children are added in the order header (120 px tall), list, footer (100 px tall).
        NestedScrollRefreshLoadMoreLayout refresh = new NestedScrollRefreshLoadMoreLayout(activity);
        refresh.setOrientation(LinearLayout.VERTICAL);
        PullHeader header = new PullHeader(activity);
        refresh.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        RecyclerView list = NestedScrollRefreshLoadMoreLayoutTest.list(activity, 20);
        refresh.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LoadFooter footer = new LoadFooter(activity);
        refresh.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        // Called by hand because the children were added in code rather than inflated, where
        // LayoutInflater would make this call; it must come after all three addView calls.
        refresh.onFinishInflate();
        // setRefreshEnabled returns the layout, which makes the chained call possible.
        refresh.setRefreshEnabled(true).setLoadMoreEnabled(true);
        refresh.setOnRefreshListener(() -> System.out.println("Refresh listener called"));
        refresh.setOnLoadMoreListener(() -> System.out.println("Load-more listener called"));
        page.addView(refresh, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        activity.setContentView(page);
        idle(300);

        System.out.println("Search result shows: " + result.getText());
        // createAccessibilityNodeInfo gives the content description an accessibility service would
        // see for the button frame.
        System.out.println("Progress button: label " + buttonLabel.getText() + ", spoken as \""
                + buttonView.createAccessibilityNodeInfo().getContentDescription() + "\"");

        // Drags from 20 px below the top to 20 px above the bottom, a pull down across the
        // layout's height less 40 px. frames is then run with 1000 before the status, the header
        // text and the list's offset are printed.
        NestedScrollRefreshLoadMoreLayoutTest.drag(refresh, 20, refresh.getHeight() - 20);
        NestedScrollRefreshLoadMoreLayoutTest.frames(refresh, 1000);
        System.out.println("After pulling down: status " + refresh.getCurrentStatus() + ", header says \""
                + header.text.getText() + "\", list moved " + list.getTranslationY() + " px");
        // The screenshot is taken while the refresh is still active, before
        // requestRefreshing(false) ends it.
        save(activity, "ui-springkit.png");
        refresh.requestRefreshing(false);
        NestedScrollRefreshLoadMoreLayoutTest.frames(refresh, 1000);
        System.out.println("After requestRefreshing(false): status " + refresh.getCurrentStatus()
                + ", list moved " + list.getTranslationY() + " px");

        // Row 19 is the last of the 20 rows in the helper's list, so the drag that follows, from
        // bottom to top, pulls up at the end of the list.
        list.scrollToPosition(19);
        idle(300);
        NestedScrollRefreshLoadMoreLayoutTest.drag(refresh, refresh.getHeight() - 20, 20);
        NestedScrollRefreshLoadMoreLayoutTest.frames(refresh, 1000);
        System.out.println("After pulling up at the end: status " + refresh.getCurrentStatus() + ", footer says \""
                + footer.text.getText() + "\"");
        // Completes loading with FOOTER_COMPLETE_STYLE_DISABLE, then prints isLoadMoreEnabled
        // after frames runs with 1500.
        refresh.requestLoadingMore(false, NestedScrollRefreshLoadMoreLayout.FOOTER_COMPLETE_STYLE_DISABLE);
        NestedScrollRefreshLoadMoreLayoutTest.frames(refresh, 1500);
        System.out.println("After completing with DISABLE: load more enabled = " + refresh.isLoadMoreEnabled());
    }

    /**
     * Reads VFastListView's private field mFastScroll. getDeclaredField throws
     * NoSuchFieldException if that field is renamed, and the cast fails if the field holds another
     * type.
     */
    private static com.torviria.widget.scrollbar.VFastScroller findScroller(VFastListView list) throws Exception {
        java.lang.reflect.Field f = VFastListView.class.getDeclaredField("mFastScroll");
        f.setAccessible(true);
        return (com.torviria.widget.scrollbar.VFastScroller) f.get(list);
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due, so animations and
     * posted work move forward only when this is called.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Down time and event time are both the current uptime and meta state is 0. The event goes
     * straight to the view's dispatchTouchEvent, so x and y are relative to that view.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Draws the whole decor view into a bitmap of the window's size, including the sheet while it
     * is showing. The target directory must already exist for the stream to open.
     */
    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target", name);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Saved " + out.getPath());
    }
}

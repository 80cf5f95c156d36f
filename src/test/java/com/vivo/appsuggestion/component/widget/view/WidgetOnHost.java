package com.vivo.appsuggestion.component.widget.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.badge.UiStyleManager;
import com.bbk.launcher2.widget.LauncherAppWidgetHostView;
import com.vivo.appsuggestion.R;
import com.vivo.appsuggestion.component.remote.AssistantBus;

import helper.WidgetLifeCycleHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Test fixture: the assistant on the bus (AssistantBus), and widget N added by the launcher
 * stand-in the way a host does it: its AppWidgetHostView holds the inflated widget layout and apps
 * placed on the same screen, inside a window.
 */
final class WidgetOnHost {
    static final int WIDGET = 7;
    final AssistantBus bus;
    final LauncherAppWidgetHostView host;
    final AppSuggestionRootView root;
    final ItemViewContainer grid;
    final AuthTipsView authTips;

    WidgetOnHost(String[] launchable, String... onScreen) {
        bus = new AssistantBus(launchable);
        // this host has no SystemUI badge plug-in service to bind
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.vivo.systemuiplugin.action.BIND_SERVICE");
        // widgets of earlier tests in this process are gone
        WidgetLifeCycleHelper.widgets.clear();
        UiStyleManager.INSTANCE.getListeners().clear();
        LongClickPosition.getInstance().longClickPosition = -1;
        bus.proxy();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new LauncherAppWidgetHostView(activity);
        host.bindWidget(WIDGET, 1);
        for (String pkg : onScreen) {
            host.placeApp(pkg);
        }
        root = (AppSuggestionRootView) LayoutInflater.from(activity)
                .inflate(R.layout.app_suggestion_widget_layout, host, false);
        host.addView(root);
        activity.setContentView(host, new FrameLayout.LayoutParams(600, 600));
        grid = root.findViewById(R.id.work_space);
        authTips = root.findViewById(R.id.view_error);
    }

    /** What the host calls once the widget is shown: its id, then "added" (state 91). */
    void add() {
        root.updateWidgetId(WIDGET);
        root.onWidgetStateChange(91, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    AppItemView[] cards() {
        return new AppItemView[]{grid.card1, grid.card2, grid.card3, grid.card4};
    }

    /** Package names the grid shows, in slot order (null for an empty slot). */
    List<String> shownPackages() {
        List<String> list = new ArrayList<>();
        for (AppItemView card : cards()) {
            list.add(card.getData() == null ? null : card.getData().getItemInfo().getPackageName());
        }
        return list;
    }

    /** The exception view inflated into the grid, or null. */
    ExceptionView exceptionView() {
        android.view.ViewGroup inner = (android.view.ViewGroup) grid.getChildAt(0);
        for (int i = 0; i < inner.getChildCount(); i++) {
            if (inner.getChildAt(i) instanceof ExceptionView) {
                return (ExceptionView) inner.getChildAt(i);
            }
        }
        return null;
    }

    void waitForGrid() throws InterruptedException {
        bus.runUntil(() -> shownPackages().stream().allMatch(p -> p != null));
    }
}

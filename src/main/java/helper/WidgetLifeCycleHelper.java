package helper;

import com.vivo.appsuggestion.component.widget.view.AppSuggestionRootView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The widget root views currently added in this process; the first add and the last remove start
 * and stop the shared services.
 */
public final class WidgetLifeCycleHelper {
    public static final List<AppSuggestionRootView> widgets = new CopyOnWriteArrayList<>();

    private WidgetLifeCycleHelper() {
    }
}

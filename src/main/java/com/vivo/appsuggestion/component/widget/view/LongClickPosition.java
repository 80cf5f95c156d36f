package com.vivo.appsuggestion.component.widget.view;

/**
 * Shared by the widget views of this process: the slot (0..3) of the app under the last touch,
 * -1 for none, and the id of the last suggestion response.
 */
public final class LongClickPosition {
    private static final LongClickPosition INSTANCE = new LongClickPosition();

    public volatile int longClickPosition = -1;
    public volatile String requestId = "";

    public static LongClickPosition getInstance() {
        return INSTANCE;
    }
}

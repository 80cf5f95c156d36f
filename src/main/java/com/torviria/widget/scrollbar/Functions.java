package com.torviria.widget.scrollbar;

/** Function types of the scroll bar package. */
public final class Functions {
    private Functions() {
    }

    /** Receives one value, e.g. the popup view to style. */
    public interface Consumer {
        void accept(Object value);
    }
}

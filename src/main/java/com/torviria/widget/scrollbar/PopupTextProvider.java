package com.torviria.widget.scrollbar;

/**
 * Implemented by list adapters that supply the text shown in the popup of {@link VFastScroller}.
 */
public interface PopupTextProvider {
    /**
     * The returned text may be null; ListScrollDelegate passes it through unchanged.
     */
    CharSequence getPopupText();

    /**
     * The text for the item at an adapter position (RecyclerView hosts); by default the same as
     * getPopupText().
     */
    default CharSequence getPopupText(int position) {
        return getPopupText();
    }
}

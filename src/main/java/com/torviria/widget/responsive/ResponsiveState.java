package com.torviria.widget.responsive;

import java.util.Objects;

/** The window a control is laid out in: its width in px, the grid tier of that width and the orientation. */
public final class ResponsiveState {
    public final int windowWidth;
    /** One of GridSystem.LAYOUT.WATCH / SMALL / MEDIUM / LARGE. */
    public final int layout;
    public final boolean landscape;

    public ResponsiveState(int windowWidth, int layout, boolean landscape) {
        this.windowWidth = windowWidth;
        this.layout = layout;
        this.landscape = landscape;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ResponsiveState)) {
            return false;
        }
        ResponsiveState other = (ResponsiveState) o;
        return windowWidth == other.windowWidth && layout == other.layout && landscape == other.landscape;
    }

    @Override
    public int hashCode() {
        return Objects.hash(windowWidth, layout, landscape);
    }

    @Override
    public String toString() {
        return "ResponsiveState{width=" + windowWidth + ", layout=" + layout + ", landscape=" + landscape + '}';
    }
}

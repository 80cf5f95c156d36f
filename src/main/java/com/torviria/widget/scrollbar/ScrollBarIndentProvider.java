/*
 * Exposes grid indent and split-screen settings for the scrollbar through default methods. Each
 * one forwards to the object returned by getIndentHelper, or does nothing and returns false, 0 or
 * null when that object is null. Since getIndentHelper defaults to null, an implementer gets real
 * behavior only by overriding it, for example with a helper from create, or by overriding the
 * methods themselves as GridDelegateIndentHelper does. create decides from ROM name and version
 * whether such a helper is built at all.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.torviria.core.utils.DebugLog;
import com.torviria.core.utils.SystemPropertyReader;
import com.torviria.core.utils.ViewUtils;

public interface ScrollBarIndentProvider {

    /**
     * Returns a helper only when the ROM name equals the expected name and the version is at least
     * 15.0; for example, version 14.5 or any other ROM name yields null, so callers must handle a
     * null result. Each call logs the values checked.
     */
    static GridDelegateIndentHelper create(Context context, View view) {
        float romVersion = SystemPropertyReader.getRomVersion(context);
        boolean equals = ViewUtils.getRomName().equals("Funtouch");
        boolean z = equals && romVersion >= 15.0f;
        DebugLog.log("vscrollbar_5.1.1.1 romVersion=" + romVersion + " isFuntouch=" + equals);
        if (z) {
            return new GridDelegateIndentHelper(context, view);
        }
        return null;
    }

    /**
     * Defaults to null, which turns every forwarding method below into a no-op with a neutral
     * result. An override returning this object must also override every forwarding method, or
     * calls would forward to themselves without end.
     */
    default ScrollBarIndentProvider getIndentHelper() {
        return null;
    }

    default void resetIndent() {
        // getIndentHelper is called twice here and in each method below, so an override should
        // return the same object each time.
        if (getIndentHelper() != null) {
            getIndentHelper().resetIndent();
        }
    }

    default void setGridIndent(boolean isGrid) {
        if (getIndentHelper() != null) {
            getIndentHelper().setGridIndent(isGrid);
        }
    }

    default void setCardStyle(boolean isCardStyle) {
        if (getIndentHelper() != null) {
            getIndentHelper().setCardStyle(isCardStyle);
        }
    }

    default void setSplitScreen(boolean isSplitScreen) {
        if (getIndentHelper() != null) {
            getIndentHelper().setSplitScreen(isSplitScreen);
        }
    }

    default void setIndentType(int indentType) {
        if (getIndentHelper() != null) {
            getIndentHelper().setIndentType(indentType);
        }
    }

    default boolean isSystemIndentSupport() {
        if (getIndentHelper() != null) {
            return getIndentHelper().isSystemIndentSupport();
        }
        return false;
    }

    default void setLeftSplitScreen(boolean isLeftSplitScreen) {
        if (getIndentHelper() != null) {
            getIndentHelper().setLeftSplitScreen(isLeftSplitScreen);
        }
    }

    default int getIndentType() {
        if (getIndentHelper() != null) {
            return getIndentHelper().getIndentType();
        }
        return 0;
    }

    default boolean isSplitScreen() {
        if (getIndentHelper() != null) {
            return getIndentHelper().isSplitScreen();
        }
        return false;
    }

    default boolean isLeftSplitScreen() {
        if (getIndentHelper() != null) {
            return getIndentHelper().isLeftSplitScreen();
        }
        return false;
    }

    default boolean isGridIndent() {
        if (getIndentHelper() != null) {
            return getIndentHelper().isGridIndent();
        }
        return false;
    }

    default boolean isCardStyle() {
        if (getIndentHelper() != null) {
            return getIndentHelper().isCardStyle();
        }
        return false;
    }

    default void afterConfigurationChanged(Configuration configuration) {
        if (getIndentHelper() != null) {
            getIndentHelper().afterConfigurationChanged(configuration);
        }
    }

    default Object getVGridDelegate() {
        if (getIndentHelper() != null) {
            return getIndentHelper().getVGridDelegate();
        }
        return null;
    }

    default int getGridIndent() {
        if (getIndentHelper() != null) {
            return getIndentHelper().getGridIndent();
        }
        return 0;
    }

    default void setOffset(int offset) {
        if (getIndentHelper() != null) {
            getIndentHelper().setOffset(offset);
        }
    }

    default int getOffset() {
        if (getIndentHelper() != null) {
            return getIndentHelper().getOffset();
        }
        return 0;
    }

    default void setCustomDefaultIndent(int defaultIndent) {
        if (getIndentHelper() != null) {
            getIndentHelper().setCustomDefaultIndent(defaultIndent);
        }
    }

    default int getCustomDefaultIndent() {
        if (getIndentHelper() != null) {
            return getIndentHelper().getCustomDefaultIndent();
        }
        return 0;
    }

    default void setFoldPageMargin(int margin) {
        if (getIndentHelper() != null) {
            getIndentHelper().setFoldPageMargin(margin);
        }
    }

    default int getFoldPageMargin() {
        if (getIndentHelper() != null) {
            return getIndentHelper().getFoldPageMargin();
        }
        return 0;
    }
}

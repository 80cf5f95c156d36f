/*
 * Wraps a VGridDelegate built for a given view and implements ScrollBarIndentProvider by sending
 * each call straight to it, so the interface's forwarding defaults never run for this class. The
 * constructor creates the delegate and refreshes its view indent, so getters return the delegate's
 * computed state from the start. Setters change that state, and afterConfigurationChanged passes
 * configuration updates through. ScrollBarIndentProvider.create is the shown way to obtain one,
 * and it builds one only on a matching ROM.
 */
package com.torviria.widget.scrollbar;

import com.vivo.appsuggestion.R;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.torviria.widget.responsive.VGridDelegate;

public final class GridDelegateIndentHelper implements ScrollBarIndentProvider {

    /**
     * Owned by this helper alone; every override reads or writes it, and getVGridDelegate exposes
     * it typed as Object, so callers must cast to use it directly.
     */
    public final VGridDelegate gridDelegate;

    public GridDelegateIndentHelper(Context context, View view) {
        this.gridDelegate = new VGridDelegate(view, context, null, 0, R.style.Theme_Origin_DayNight);
        // Runs right after construction so the indent is already computed before any setter or
        // getter is called.
        this.gridDelegate.refreshViewIndent();
    }

    @Override
    public void resetIndent() {
        gridDelegate.resetIndent();
    }

    @Override
    public void setGridIndent(boolean isGrid) {
        gridDelegate.setGridIndent(isGrid);
    }

    @Override
    public void setCardStyle(boolean isCardStyle) {
        gridDelegate.setCardStyle(isCardStyle);
    }

    @Override
    public void setSplitScreen(boolean isSplitScreen) {
        gridDelegate.setSplitScreen(isSplitScreen);
    }

    @Override
    public void setIndentType(int indentType) {
        gridDelegate.setIndentType(indentType);
    }

    @Override
    public boolean isSystemIndentSupport() {
        return gridDelegate.isSystemIndentSupport();
    }

    @Override
    public void setLeftSplitScreen(boolean isLeftSplitScreen) {
        gridDelegate.setLeftSplitScreen(isLeftSplitScreen);
    }

    @Override
    public int getIndentType() {
        return gridDelegate.getIndentType();
    }

    @Override
    public boolean isSplitScreen() {
        return gridDelegate.isSplitScreen();
    }

    @Override
    public boolean isLeftSplitScreen() {
        return gridDelegate.isLeftSplitScreen();
    }

    @Override
    public boolean isGridIndent() {
        return gridDelegate.isGridIndent();
    }

    @Override
    public boolean isCardStyle() {
        return gridDelegate.isCardStyle();
    }

    /**
     * The helper keeps no state besides the delegate, so configuration changes only need to reach
     * the delegate.
     */
    @Override
    public void afterConfigurationChanged(Configuration configuration) {
        gridDelegate.afterConfigurationChanged(configuration);
    }

    @Override
    public Object getVGridDelegate() {
        return gridDelegate;
    }

    @Override
    public int getGridIndent() {
        return gridDelegate.getGridIndent();
    }

    @Override
    public void setOffset(int offset) {
        gridDelegate.setOffset(offset);
    }

    @Override
    public int getOffset() {
        return gridDelegate.getOffset();
    }

    @Override
    public void setCustomDefaultIndent(int defaultIndent) {
        gridDelegate.setCustomDefaultIndent(defaultIndent);
    }

    @Override
    public int getCustomDefaultIndent() {
        return gridDelegate.getCustomDefaultIndent();
    }

    @Override
    public void setFoldPageMargin(int margin) {
        gridDelegate.setFoldPageMargin(margin);
    }

    @Override
    public int getFoldPageMargin() {
        return gridDelegate.getFoldPageMargin();
    }
}

/*
 * Wraps one of two AppItemView static actions in a Runnable, chosen by an integer code, so the
 * action can be handed to anything that runs Runnables.
 */
package com.vivo.appsuggestion.component.widget.view;

public final class AppItemViewTask implements Runnable {
    public final int taskType;
    public final AppItemView appItemView;

    public AppItemViewTask(AppItemView appItemView, int taskType) {
        this.taskType = taskType;
        this.appItemView = appItemView;
    }

    @Override
    public final void run() {
        int type = this.taskType;
        AppItemView appItemView = this.appItemView;
        // Code 0 resets the item size, and every other value, not only 1, falls through to showing
        // the icon.
        switch (type) {
            case 0:
                AppItemView.runResetItemSize(appItemView);
                return;
            default:
                AppItemView.runShowIcon(appItemView);
                return;
        }
    }
}

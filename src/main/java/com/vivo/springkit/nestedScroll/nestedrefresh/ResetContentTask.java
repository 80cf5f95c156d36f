/*
 * Runnable that resets the content of the layout held by the given ResetTask, then sets
 * mIsCompleteStyleDisable to true on that layout.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

public final class ResetContentTask implements Runnable {

    public final ResetTask resetTask;

    public ResetContentTask(ResetTask resetTask) {
        this.resetTask = resetTask;
    }

    @Override
    public final void run() {
        ResetTask task = resetTask;
        task.layout.resetContent();
        task.layout.mIsCompleteStyleDisable = true;
    }
}

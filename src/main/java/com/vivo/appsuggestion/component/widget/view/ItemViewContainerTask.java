/*
 * Runnable that dispatches one of four ItemViewContainer static actions, picked by the integer
 * code given at construction, so a container operation can be queued as a plain Runnable.
 */
package com.vivo.appsuggestion.component.widget.view;

public final class ItemViewContainerTask implements Runnable {
    public final int taskType;
    public final ItemViewContainer itemViewContainer;

    public ItemViewContainerTask(ItemViewContainer itemViewContainer, int taskType) {
        this.taskType = taskType;
        this.itemViewContainer = itemViewContainer;
    }

    @Override
    public final void run() {
        int type = this.taskType;
        ItemViewContainer itemViewContainer = this.itemViewContainer;
        // Codes 0, 1 and 2 map to the bridge-info update, resume and exception view. Any other
        // value, negatives included, runs setData.
        switch (type) {
            case 0:
                ItemViewContainer.runUpdateAppBridgeInfo(itemViewContainer);
                return;
            case 1:
                ItemViewContainer.runResume(itemViewContainer);
                return;
            case 2:
                ItemViewContainer.runShowExceptionView(itemViewContainer);
                return;
            default:
                ItemViewContainer.runSetData(itemViewContainer);
                return;
        }
    }
}

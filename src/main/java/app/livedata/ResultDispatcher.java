/*
 * Runnable that passes one result to manager.dispatchNotification as an ordinary change, not a
 * fetch reply.
 */
package app.livedata;

public final class ResultDispatcher implements Runnable {
    public final LiveDataManager manager;
    public final NuwaLiveDataItem result;

   public ResultDispatcher(LiveDataManager manager, NuwaLiveDataItem result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public final void run() {
        manager.dispatchNotification(false, result);
    }
}

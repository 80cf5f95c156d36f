package app.livedata;

public final class ResultDispatcher implements Runnable {
    public final LiveDataManager manager;
    public final LiveDataItem result;

   public ResultDispatcher(LiveDataManager manager, LiveDataItem result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public final void run() {
        manager.dispatchNotification(false, result);
    }
}

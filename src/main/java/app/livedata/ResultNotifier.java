/*
 * Runnable that reports an item to a fetch's timeout listener as a failure; fetch posts it when no
 * provider exists.
 */
package app.livedata;

public final class ResultNotifier implements Runnable {
    public final FetchTimeoutListener timeout;
    public final NuwaLiveDataItem item;

    public ResultNotifier(FetchTimeoutListener timeout, NuwaLiveDataItem item) {
        this.timeout = timeout;
        this.item = item;
    }

    @Override
    public final void run() {
        timeout.onGet(false, item);
    }
}

package com.vivo.vipc.consumer.api;

/**
 * Told when too many live-data fetches are pending at once (count above 1000).
 */
public interface ConsumerExceptionHandler {
    void tooHeavyFetch(int pendingCount);
}

package com.vivo.vipc.databus.interfaces;

import java.util.concurrent.Executor;

/**
 * Threads of the data bus: io for storage and provider work, calculate for timers.
 */
public interface Scheduler {
    Executor io();

    Executor calculate();
}

package app.dispatch;

import R2.P_2;

/**
 * Adds no members of its own; HandlerDispatcher extends it.
 */
public abstract class MainDispatcherBase extends P_2 {}

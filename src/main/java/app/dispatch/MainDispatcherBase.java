/*
 * Empty abstract layer between MainCoroutineDispatcher and the app's dispatchers.
 */
package app.dispatch;

import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class MainDispatcherBase extends MainCoroutineDispatcher {}

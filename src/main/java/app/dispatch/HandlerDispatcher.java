/*
 * Runs coroutine work on an Android Handler's thread by posting each runnable to that handler.
 * Every instance holds an immediate counterpart on the same handler: a non-immediate dispatcher
 * builds one in its constructor, and an immediate one refers to itself. The immediate variant lets
 * callers skip posting when they already run on the handler's looper, as decided in
 * isDispatchNeeded.
 */
package app.dispatch;

import debug.DebugLog;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;
import android.os.Looper;

public final class HandlerDispatcher extends MainDispatcherBase {
    /**
     * Counterpart that getImmediate returns; the constructor sets it, so it is never null after
     * construction.
     */
    private volatile HandlerDispatcher _immediate;
    public final boolean immediate;
    public final Handler handler;
    public final String name;

    public HandlerDispatcher(Handler handler, boolean immediate) {
        this.handler = handler;
        this.name = "Main";
        this.immediate = immediate;
        // An immediate dispatcher points at itself, so building the counterpart below stops after
        // one level.
        this._immediate = immediate ? this : null;
        if (this._immediate == null) {
            this._immediate = new HandlerDispatcher(handler, true);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality uses handler identity and the immediate flag, so the two dispatchers in a pair
        // compare unequal.
        return (obj instanceof HandlerDispatcher) && ((HandlerDispatcher) obj).handler == this.handler
                && ((HandlerDispatcher) obj).immediate == this.immediate;
    }

    @Override
    public final int hashCode() {
        // The hash uses only the handler, so both members of a pair share a hash code while equals
        // tells them apart.
        return System.identityHashCode(this.handler);
    }

    @Override
    public final void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        // The coroutine context is ignored; the runnable is queued on the handler.
        this.handler.post(runnable);
    }

    @Override
    public final boolean isDispatchNeeded(CoroutineContext coroutineContext) {
        // A non-immediate dispatcher always returns true; an immediate one returns false when
        // the current and handler loopers are equal.
        return !this.immediate || !Intrinsics.areEqual(Looper.myLooper(), this.handler.getLooper());
    }

    @Override
    public final HandlerDispatcher getImmediate() {
        return this._immediate;
    }

    @Override
    public final String toString() {
        String str = this.name;
        if (str == null) {
            return this.handler.toString();
        }
        // The immediate variant gets a marker appended to the name.
        return this.immediate ? DebugLog.concat(str, " [immediate]") : str;
    }
}

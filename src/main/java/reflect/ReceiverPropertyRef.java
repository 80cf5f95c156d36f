/*
 * Property reference read from a given receiver and usable directly as a one-argument function
 * from receiver to value; its getter is itself a function reference.
 */
package reflect;

import kotlin.jvm.functions.Function1;

public interface ReceiverPropertyRef<T, V> extends PropertyRef<V>, Function1<T, V> {
    V get(T receiver);

    Getter<T, V> getGetter();

    interface Getter<T, V> extends FunctionRef, Function1<T, V> {}
}

package reflect;

import functions.UnaryFunction;

/**
 * A property read from a receiver, which can also be used as a one-argument function.
 */
public interface ReceiverPropertyRef<T, V> extends PropertyRef<V>, UnaryFunction<T, V> {
    V get(T receiver);

    Getter<T, V> getGetter();

    interface Getter<T, V> extends FunctionRef, UnaryFunction<T, V> {}
}

/*
 * Property reference readable both from a receiver and as a plain property, joining the two views.
 */
package reflect;

public interface CombinedPropertyRef<T, V> extends ReceiverPropertyRef<T, V>, PropertyRef<V> {}

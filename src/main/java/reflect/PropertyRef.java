/*
 * Marker for property references; reading the value goes through Invocable's call.
 */
package reflect;

public interface PropertyRef<V> extends Invocable<V> {}

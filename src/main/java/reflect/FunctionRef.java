/*
 * Marker for references to functions; it adds nothing to Invocable's name and call.
 */
package reflect;

public interface FunctionRef<R> extends Invocable<R> {}

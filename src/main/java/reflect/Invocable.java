/*
 * Root of the reference types: anything that has a name and can be called with a variable argument
 * list.
 */
package reflect;

public interface Invocable<R> {
    String getName();

    R call(Object... args);
}

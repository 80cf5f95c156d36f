/*
 * Reference to a class, exposing its class name alongside the declaration-container and classifier
 * roles.
 */
package reflect;

public interface ClassRef<T> extends DeclarationContainer, Classifier {
    String getClassName();
}

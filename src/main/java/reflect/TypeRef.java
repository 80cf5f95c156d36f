/*
 * Reference to a type, resolved to the classifier it names.
 */
package reflect;

public interface TypeRef {
    Classifier getClassifier();
}

package reflect;

/**
 * A class or a type parameter: what a type reference resolves to.
 */
public interface Classifier {}

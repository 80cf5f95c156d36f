package reflect;

/**
 * Something that declares members, such as a class.
 */
public interface DeclarationContainer {}

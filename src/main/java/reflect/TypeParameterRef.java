/*
 * Reference to a type parameter, giving the list of its upper-bound types.
 */
package reflect;

import java.util.List;

public interface TypeParameterRef extends Classifier {
    List<TypeRef> getUpperBounds();
}

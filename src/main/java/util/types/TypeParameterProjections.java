/*
 * Plain immutable holder tying a type parameter descriptor to an in type and an out type; the
 * constructor checks nothing, so any of the three may be null.
 */
package util.types;

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public final class TypeParameterProjections {
   public final KotlinType outProjection;
   public final TypeParameterDescriptor typeParameter;
   public final KotlinType inProjection;

   public TypeParameterProjections(TypeParameterDescriptor typeParameter, KotlinType inProjection, KotlinType outProjection) {
      this.typeParameter = typeParameter;
      this.inProjection = inProjection;
      this.outProjection = outProjection;
   }

}

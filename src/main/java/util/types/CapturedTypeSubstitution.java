/*
 * Type substitution that replaces each captured type constructor by the projection it captured,
 * widening star projections to out projections of their type.
 */
package util.types;

import kotlin.reflect.jvm.internal.impl.resolve.calls.inference.CapturedTypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.TypeConstructorSubstitution;
import kotlin.reflect.jvm.internal.impl.types.TypeProjection;
import kotlin.reflect.jvm.internal.impl.types.TypeProjectionImpl;
import kotlin.reflect.jvm.internal.impl.types.Variance;

public final class CapturedTypeSubstitution extends TypeConstructorSubstitution {
   @Override
   public final TypeProjection get(TypeConstructor key) {
      // The conditional cast yields null for any constructor that is not captured, and get then
      // returns null for it.
      CapturedTypeConstructor capturedConstructor = (CapturedTypeConstructor) (!(key instanceof CapturedTypeConstructor) ? null : key);
      if (capturedConstructor != null) {
         // A star projection becomes an out projection of its type. Otherwise the projection is
         // returned as is.
         if (capturedConstructor.getProjection().isStarProjection()) {
            Variance variance = Variance.OUT_VARIANCE;
            // For a star projection this is the type the projection already reports, so only the
            // variance changes to OUT.
            KotlinType type = capturedConstructor.getProjection().getType();
            return new TypeProjectionImpl(variance, type);
         } else {
            return capturedConstructor.getProjection();
         }
      } else {
         return null;
      }
   }

}

/*
 * Stateless predicate; its shared INSTANCE can be passed wherever a Function1 from UnwrappedType
 * to Boolean is taken.
 */
package util.types;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.reflect.jvm.internal.impl.resolve.calls.inference.CapturedTypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType;

// Tells whether a type is built on a captured type constructor.
public final class CapturedTypeFilter extends Lambda<Boolean> implements Function1<UnwrappedType, Boolean> {
   public static final CapturedTypeFilter INSTANCE = new CapturedTypeFilter(1);

   public CapturedTypeFilter(int arity) {
      super(arity);
   }

   @Override
   public final Boolean invoke(UnwrappedType it) {
      // The instanceof check is false for any other constructor, and a null argument throws
      // NullPointerException.
      return it.getConstructor() instanceof CapturedTypeConstructor;
   }
}

package util.types;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import G2.c0_2;

// Tells whether a type is built on a captured type constructor.
public final class CapturedTypeFilter extends Lambda<Boolean> implements Function1<c0_2, Boolean> {
   /**
    * It holds no state, so one shared instance serves every caller. Arity 1 matches the single
    * argument.
    */
   public static final CapturedTypeFilter INSTANCE = new CapturedTypeFilter(1);

   public CapturedTypeFilter(int arity) {
      super(arity);
   }

   @Override
   public final Boolean invoke(c0_2 it) {
      return it.U0() instanceof u2.b_2;
   }
}

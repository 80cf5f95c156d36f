package util.types;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import G2.d0_2;

// Maps the type parameter's own variance to invariant, leaves any other as it is.
public final class VarianceInvariantMapper extends Lambda<d0_2> implements Function1<d0_2, d0_2> {
   public final TypeParameterProjections projections;

   public VarianceInvariantMapper(TypeParameterProjections projections) {
      super(1);
      this.projections = projections;
   }

   @Override
   public final d0_2 invoke(d0_2 variance) {
      // This compares variance constants by identity. Only a value equal to the parameter's H()
      // becomes INVARIANT.
      return variance == this.projections.typeParameter.H() ? d0_2.INVARIANT : variance;
   }
}

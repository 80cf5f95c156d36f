package util.types;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.reflect.jvm.internal.impl.types.Variance;

// Maps the type parameter's own variance to invariant, leaves any other as it is.
public final class VarianceInvariantMapper extends Lambda<Variance> implements Function1<Variance, Variance> {
   public final TypeParameterProjections projections;

   public VarianceInvariantMapper(TypeParameterProjections projections) {
      super(1);
      this.projections = projections;
   }

   @Override
   public final Variance invoke(Variance variance) {
      // This compares variance constants by identity. Only a value equal to the parameter's own
      // variance becomes INVARIANT.
      return variance == this.projections.typeParameter.getVariance() ? Variance.INVARIANT : variance;
   }
}

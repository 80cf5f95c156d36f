package util.types;

import G2.B_2;

import T1.O_2;

/**
 * Fields are fixed at construction.
 */
public final class TypeParameterProjections {
   public final B_2 outProjection;
   public final O_2 typeParameter;
   public final B_2 inProjection;

   /**
    * Arguments come in the order parameter, in, out, which differs from the field order.
    */
   public TypeParameterProjections(O_2 typeParameter, B_2 inProjection, B_2 outProjection) {
      this.typeParameter = typeParameter;
      this.inProjection = inProjection;
      this.outProjection = outProjection;
   }

}

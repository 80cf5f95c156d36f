package util.types;

import G2.B_2;
import G2.P_2;
import G2.S_2;
import G2.T_2;
import G2.V_2;
import G2.d0_2;

public final class CapturedTypeSubstitution extends S_2 {
   @Override
   public final T_2 g(P_2 key) {
      // Keys that are not captured constructors give null.
      u2.b_2 capturedConstructor = (u2.b_2) (!(key instanceof u2.b_2) ? null : key);
      if (capturedConstructor != null) {
         // When a().c() holds, the result is e() wrapped as an out projection. Otherwise a() is
         // returned as is.
         if (capturedConstructor.a().c()) {
            d0_2 variance = d0_2.OUT_VARIANCE;
            B_2 type = capturedConstructor.a().e();
            return new V_2(type, variance);
         } else {
            return capturedConstructor.a();
         }
      } else {
         return null;
      }
   }

}

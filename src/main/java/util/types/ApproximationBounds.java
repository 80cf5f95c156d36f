/*
 * Immutable pair of a lower and an upper value, compared and hashed by both fields, either of
 * which may be null.
 */
package util.types;

import kotlin.jvm.internal.Intrinsics;

public final class ApproximationBounds<T> {
   public final T lower;
   public final T upper;

   public ApproximationBounds(T lower, T upper) {
      this.lower = lower;
      this.upper = upper;
   }

   @Override
   public final boolean equals(Object o) {
      if (this != o) {
         if (o instanceof ApproximationBounds) {
            ApproximationBounds<?> other = (ApproximationBounds<?>) o;
            // Intrinsics.areEqual treats two nulls as equal and otherwise uses equals.
            if (Intrinsics.areEqual(this.lower, other.lower) && Intrinsics.areEqual(this.upper, other.upper)) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      T lower = this.lower;
      // A null field hashes as 0, giving 31 * hash(lower) + hash(upper).
      int result = (lower != null ? lower.hashCode() : 0) * 31;
      T upper = this.upper;
      return result + (upper != null ? upper.hashCode() : 0);
   }

   @Override
   public final String toString() {
      return "ApproximationBounds(lower=" + lower + ", upper=" + upper + ")";
   }
}

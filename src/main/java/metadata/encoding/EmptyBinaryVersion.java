/*
 * A BaseVersion subtype whose EMPTY constant has no components. The varargs constructor copies its
 * array, while the two-argument constructor passes the caller's array on without copying.
 */
package metadata.encoding;

import java.util.Arrays;

import metadata.core.BaseVersion;

public final class EmptyBinaryVersion extends BaseVersion {
   public static final EmptyBinaryVersion EMPTY;

   static {
      new EmptyBinaryVersion(1, 0, 3);
      EMPTY = new EmptyBinaryVersion();
   }

   public EmptyBinaryVersion(int... versionArray) {
      super(Arrays.copyOf(versionArray, versionArray.length));
   }

   /**
    * The int argument is not used; it only tells this overload apart from the varargs constructor.
    */
   public EmptyBinaryVersion(int[] versionArray, int ignored) {
      super(versionArray);
   }
}

/*
 * A BaseVersion that adds a strict-mode flag used when checking compatibility. Strict versions are
 * checked against LATEST; other versions are checked against a fixed range of 1.x minors.
 */
package metadata.encoding;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import metadata.core.BaseVersion;

public final class JvmBinaryVersion extends BaseVersion {
   public static final JvmBinaryVersion LATEST = new JvmBinaryVersion(1, 1, 16);
   public final boolean STRICT_MODE;

   static {
      new JvmBinaryVersion();
   }

   public JvmBinaryVersion(int... versionArray) {
      this(versionArray, false);
   }

   /**
    * The array is copied before being handed to the superclass, so later edits to the caller's
    * array do not change this version.
    */
   public JvmBinaryVersion(int[] versionArray, boolean strict) {
      super(copyOf(versionArray));
      STRICT_MODE = strict;
   }

   private static int[] copyOf(int[] versionArray) {
      // A null array throws here, before any copy is made.
      Intrinsics.checkNotNullParameter(versionArray, "versionArray");
      return Arrays.copyOf(versionArray, versionArray.length);
   }

   // Version 1.0 is rejected; strict mode compares against LATEST, otherwise 1.x up to 1.4 is accepted.
   public final boolean isCompatible() {
      int minor = this.minor;
      int major = this.major;
      // Non-strict examples: 1.4 gives true, while 1.0, 1.5 and 2.0 all give false.
      return (major != 1 || minor != 0) && (STRICT_MODE ? isCompatibleTo(LATEST) : major == 1 && minor <= 4);
   }
}

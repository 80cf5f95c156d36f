package metadata.core;

/**
 * A dotted binary version such as 1.1.16; a missing major or minor part reads as -1.
 */
public abstract class BaseVersion {
   public final int major;
   public final int minor;

   protected BaseVersion(int... numbers) {
      this.major = numbers.length > 0 ? numbers[0] : -1;
      this.minor = numbers.length > 1 ? numbers[1] : -1;
   }

   /**
    * Same major version and a minor version no newer than ours; a 0.x version must match exactly.
    */
   protected boolean isCompatibleTo(BaseVersion ours) {
      if (major == 0) {
         return ours.major == 0 && minor == ours.minor;
      }
      return major == ours.major && minor <= ours.minor;
   }
}

/*
 * An abstract JVM member signature, either a field or a method, made of a name plus a descriptor
 * string. toString returns the full signature. Fields join the two with a colon, for example "x"
 * and "I" give "x:I". Methods concatenate them directly, so "foo" and "(I)V" give "foo(I)V". Both
 * subclasses compare by class, name and descriptor, so a field and a method with identical strings
 * are never equal.
 */
package metadata.encoding;

import kotlin.jvm.internal.Intrinsics;

public abstract class MemberSignature {
   public abstract String getLowerName();

   public abstract String getFullSignature();

   public abstract String getDescriptor();

   @Override
   public final String toString() {
      return this.getFullSignature();
   }

   public static final class FieldSignature extends MemberSignature {
      public final String lowerName;

      public final String desc;

      public FieldSignature(String name, String desc) {
         super();
         // Null name or descriptor is rejected at construction, so both fields are always non-null
         // afterwards.
         Intrinsics.checkNotNullParameter(name, "name");
         Intrinsics.checkNotNullParameter(desc, "desc");
         lowerName = name;
         this.desc = desc;
      }

      @Override
      public String getFullSignature() {
         return lowerName + ":" + desc;
      }

      @Override
      public String getDescriptor() {
         return desc;
      }

      @Override
      public String getLowerName() {
         return lowerName;
      }

      @Override
      public boolean equals(Object other) {
         // Equality needs the same subclass and equal name and descriptor strings.
         if (this != other) {
            if (other instanceof FieldSignature) {
               FieldSignature signature = (FieldSignature) other;
               if (Intrinsics.areEqual(this.lowerName, signature.lowerName) && Intrinsics.areEqual(desc, signature.desc)) {
                  return true;
               }
            }
            return false;
         }
         return true;
      }

      @Override
      public int hashCode() {
         // Hash is 31 * name.hashCode() + desc.hashCode(), built from the same two strings that
         // equals compares, which keeps the two consistent for hash-based collections.
         int result = 0;
         String name = lowerName;
         result = name != null ? name.hashCode() : 0;
         result *= 31;
         String descriptor = desc;
         result += descriptor != null ? descriptor.hashCode() : 0;
         return result;
      }
   }

   public static final class MethodSignature extends MemberSignature {
      public final String lowerName;

      public final String desc;

      public MethodSignature(String name, String desc) {
         super();
         // Same non-null rule as for fields, so getFullSignature never produces the text "null".
         Intrinsics.checkNotNullParameter(name, "name");
         Intrinsics.checkNotNullParameter(desc, "desc");
         lowerName = name;
         this.desc = desc;
      }

      @Override
      public String getFullSignature() {
         // There is no separator, because a method descriptor starts with "(", which keeps the
         // name and the descriptor apart.
         return lowerName + desc;
      }

      @Override
      public String getDescriptor() {
         return desc;
      }

      @Override
      public String getLowerName() {
         return lowerName;
      }

      @Override
      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof MethodSignature) {
               MethodSignature signature = (MethodSignature) other;
               if (Intrinsics.areEqual(this.lowerName, signature.lowerName) && Intrinsics.areEqual(desc, signature.desc)) {
                  return true;
               }
            }
            return false;
         }
         return true;
      }

      @Override
      public int hashCode() {
         int result = 0;
         String name = lowerName;
         result = name != null ? name.hashCode() : 0;
         result *= 31;
         String descriptor = desc;
         result += descriptor != null ? descriptor.hashCode() : 0;
         return result;
      }
   }
}

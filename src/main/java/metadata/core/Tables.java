package metadata.core;

public final class Tables {
   /**
    * A table set identified by the number it was built with.
    */
   public static final class McharTables {
      public final int id;

      public McharTables(int id) {
         this.id = id;
      }
   }
}

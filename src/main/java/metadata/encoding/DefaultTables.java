/*
 * Holds a single shared McharTables instance built with argument 0.
 */
package metadata.encoding;

import metadata.core.Tables;

public final class DefaultTables {
   public static final Tables.McharTables DEFAULT_TABLE = new Tables.McharTables(0);
}

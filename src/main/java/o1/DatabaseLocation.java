package o1;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context the vipc database is opened with: the application context, so that the database
 * lives in the application's own database directory whatever context created the provider.
 */
public final class DatabaseLocation extends ContextWrapper {

    private DatabaseLocation(Context base) {
        super(base);
    }

    public static DatabaseLocation from(Context context) {
        Context app = context.getApplicationContext();
        return new DatabaseLocation(app != null ? app : context);
    }
}

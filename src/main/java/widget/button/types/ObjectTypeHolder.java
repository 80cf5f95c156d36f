/*
 * Holds one shared Gson TypeToken for plain Object.
 */
package widget.button.types;

import com.google.gson.reflect.TypeToken;

public final class ObjectTypeHolder {
    public static final TypeToken<Object> objectType = new TypeToken<Object>() {
    };
}

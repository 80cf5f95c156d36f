package widget.button.types;

import reflect.TypeCapture;

public final class ObjectTypeHolder {
    /**
     * The empty body makes an anonymous subclass, so Object stays recorded as its superclass type
     * argument.
     */
    public static final TypeCapture.Token<Object> objectType = new TypeCapture.Token<Object>() {
    };
}

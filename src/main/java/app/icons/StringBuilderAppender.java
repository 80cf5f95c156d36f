/*
 * Used by loadMaskFile as the per-line callback for forEachLine; no separator is added, so
 * consecutive lines run together in the builder.
 */
package app.icons;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

// Appends each line it is given to the builder.
public final class StringBuilderAppender extends Lambda<Unit> implements Function1<String, Unit> {
    public final StringBuilder builder;

    public StringBuilderAppender(StringBuilder builder) {
        super(1);
        this.builder = builder;
    }

    @Override
    public final Unit invoke(String line) {
        builder.append(line);
        return Unit.INSTANCE;
    }
}

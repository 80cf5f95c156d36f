/*
 * Mutable holder with one untyped public slot for a hover effect object.
 */
package com.torviria.widget.sheet;

public final class TagHolder {
    public Object hoverEffect;
}

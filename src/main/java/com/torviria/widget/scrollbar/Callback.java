/*
 * Single-method callback interface that receives one value of type T.
 */
package com.torviria.widget.scrollbar;

@FunctionalInterface
public interface Callback<T> {
    void onCallback(T value);
}

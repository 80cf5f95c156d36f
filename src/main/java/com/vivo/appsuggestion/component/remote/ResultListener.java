/*
 * Callback for the bus connection outcome; success is true only for status 2.
 */
package com.vivo.appsuggestion.component.remote;

public interface ResultListener {
    void onResult(String str, boolean success);
}

/*
 * Callback for each response the manager passes on, including timeouts with code -1001.
 */
package com.vivo.appsuggestion.component.remote;

public interface ResponseListener {
    void onResponse(ResponseDTO responseDTO);
}

package com.vivo.vipc.databus.interfaces;

/**
 * Told the state of a call when it is subscribed: AsyncCallImp.STATUS_SUBSCRIBED, STATUS_SENT, or
 * a negative error code.
 */
public interface CallListener {
    void onCallStatus(int status);
}

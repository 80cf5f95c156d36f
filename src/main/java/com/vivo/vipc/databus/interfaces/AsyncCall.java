package com.vivo.vipc.databus.interfaces;

/**
 * A call on the data bus. onSubscribe starts it: a call with a request sends the request and hands
 * the server's answer to the subscriber once; a subscription hands every response the server
 * pushes until unSubscribe.
 */
public interface AsyncCall {
    void onSubscribe(Subscriber subscriber);

    void unSubscribe();
}

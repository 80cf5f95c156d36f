// Stand-in for the card-engine core of the card host: the host's callback for one createCard call.
package com.vivo.card.engine.core;

import android.os.Bundle;

public interface ICardCallback {
    void onCreated(CardInfo cardInfo);

    void onFailure(int code, String msg);

    /** Commands a card sends to its host; 1001 reports a click with the card id and its jump. */
    void onCardCommandExtra(int command, Bundle extra);
}

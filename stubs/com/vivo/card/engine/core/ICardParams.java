// Stand-in for the card-engine core of the card host: the request for one card.
package com.vivo.card.engine.core;

import android.content.Context;

public interface ICardParams {
    int getCardType();

    Context getContext();
}

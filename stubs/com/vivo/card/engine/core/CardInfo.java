// Stand-in for the card-engine core of the card host: what a service hands back for one card.
package com.vivo.card.engine.core;

import android.view.View;

public final class CardInfo {
    private final String cardId;
    private final int cardType;
    private final View view;
    private final Object obj;

    private CardInfo(Builder b) {
        cardId = b.cardId;
        cardType = b.cardType;
        view = b.view;
        obj = b.obj;
    }

    public String getCardId() {
        return cardId;
    }

    public int getCardType() {
        return cardType;
    }

    public View getView() {
        return view;
    }

    public Object getObj() {
        return obj;
    }

    public static final class Builder {
        private String cardId;
        private int cardType;
        private View view;
        private Object obj;

        public Builder setCardId(String cardId) {
            this.cardId = cardId;
            return this;
        }

        public Builder setCardType(int cardType) {
            this.cardType = cardType;
            return this;
        }

        public Builder setContentView(View view) {
            this.view = view;
            return this;
        }

        public Builder setObject(Object obj) {
            this.obj = obj;
            return this;
        }

        public CardInfo build() {
            return new CardInfo(this);
        }
    }
}

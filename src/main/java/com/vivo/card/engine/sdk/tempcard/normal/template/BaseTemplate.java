package com.vivo.card.engine.sdk.tempcard.normal.template;

/**
 * The root view of a template card. JumpHelper climbs to it to find the card's id and callback
 * tags.
 */
public interface BaseTemplate {
    /**
     * @return 1 for 4*2, 2 for 2*2, 3 for 2*1 (TemplateConstKt)
     */
    int getTemplateType();
}

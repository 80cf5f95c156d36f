package com.vivo.appsuggestion.component.apprecommend.bean;

import androidx.annotation.Keep;

/**
 * The corner mark of a service card, as it comes in the service JSON.
 */
@Keep
public class Subscript {
}

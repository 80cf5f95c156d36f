package com.vivo.appsuggestion.component.apprecommend.bean;

import annotation.KeepAnnotation;

/**
 * The corner mark of a service card, as it comes in the service JSON.
 */
@KeepAnnotation
public class Subscript {
}

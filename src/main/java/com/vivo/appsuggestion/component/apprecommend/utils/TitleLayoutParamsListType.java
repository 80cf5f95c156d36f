package com.vivo.appsuggestion.component.apprecommend.utils;

import app.icons.TitleLayoutParams;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * This subclass lets Gson see the list's element type, which erasure would otherwise
 * drop.
 */
public final class TitleLayoutParamsListType extends TypeToken<List<? extends TitleLayoutParams>> {
}

/*
 * Captures the generic type Map<String, List<ItemInfoV5>> in a subclass so Gson can read that full
 * type at runtime.
 */
package com.vivo.appsuggestion.component.uimanager.impl;

import com.google.gson.reflect.TypeToken;
import com.vivo.appsuggestion.component.apprecommend.bean.ItemInfoV5;

import java.util.List;
import java.util.Map;

class ItemMapTypeToken extends TypeToken<Map<String, List<ItemInfoV5>>> {
    public ItemMapTypeToken() {}
}

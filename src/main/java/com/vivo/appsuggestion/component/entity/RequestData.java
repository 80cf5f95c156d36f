/*
 * Request body bean grouping per-screen info, dock items, a block list and an extra string.
 * dataExtra goes through GsonTool.StringAdapter instead of Gson's default string handling.
 */
package com.vivo.appsuggestion.component.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.JsonAdapter;
import com.vivo.appsuggestion.common.GsonTool;

import java.util.ArrayList;
import java.util.List;

@Keep
public class RequestData {
    private List<ItemInfo> blockList;

    @JsonAdapter(GsonTool.StringAdapter.class)
    private String dataExtra;

    private List<ItemInfo> dockInfoList;

    private List<ScreenInfo> screenInfoList;

    public List<ItemInfo> getBlockList() {
        return this.blockList;
    }

    public String getDataExtra() {
        return this.dataExtra;
    }

    public List<ItemInfo> getDockInfoList() {
        return this.dockInfoList;
    }

    public List<ScreenInfo> getScreenInfoList() {
        return this.screenInfoList;
    }

    /**
     * Appends rather than replaces: null is ignored and a second call adds to the list, e.g. [a]
     * then [b] gives [a, b]. Gson's reflective deserialisation writes the field directly and
     * bypasses this.
     */
    public void setBlockList(List<ItemInfo> blockList) {
        if (blockList == null) {
            return;
        }
        if (this.blockList == null) {
            this.blockList = new ArrayList<>();
        }
        this.blockList.addAll(blockList);
    }

    public void setDataExtra(String dataExtra) {
        this.dataExtra = dataExtra;
    }

    public void setDockInfoList(List<ItemInfo> dockInfoList) {
        this.dockInfoList = dockInfoList;
    }

    public void setScreenInfoList(List<ScreenInfo> screenInfoList) {
        this.screenInfoList = screenInfoList;
    }
}

/*
 * Wraps one displayable item, an ItemInfo with an optional ServiceInfo and AppBridgeInfo, together
 * with its grid position, spans, screen id and size. The slot number comes from row, column and
 * size rather than from the stored slotId. equals, hashCode, buildItemTag and toString all build
 * on the item's type, package name and user id plus the row and column, so a setter that moves an
 * item also changes its identity. itemInfo must be non-null, because these methods call it
 * directly.
 */
package com.vivo.appsuggestion.component.apprecommend.bean;

import common.AppContextHolder;

import common.AppLog;

import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.vivo.appsuggestion.common.GsonTool;

import java.util.Objects;

@Keep
public final class ShowItemInfo {

    public static final String TAG = "ShowItemInfo";

    private int rowPos;
    private int columnPos;

    private int rowSpan;

    private int columnSpan;
    private int screenId;
    private int size;
    private int slotId;
    private AppBridgeInfo appBridgeInfo;
    private ServiceInfo serviceInfo;
    private ItemInfo itemInfo;

    public static final Companion Companion = new Companion();

    public static final int SPAN_1 = 1;
    public static final int SPAN_2 = 2;

    public static final int CARD_SIZE_1_1 = 11;
    public static final int CARD_SIZE_2_1 = 21;
    public static final int CARD_SIZE_2_2 = 22;
    public static final int CARD_SIZE_4_2 = 42;

    public static final int CARD_TYPE_21_1 = 1;
    public static final int CARD_TYPE_22_1 = 1;
    public static final int CARD_TYPE_22_2 = 2;
    public static final int CARD_TYPE_22_3 = 3;
    public static final int CARD_TYPE_22_4 = 4;

    /**
     * The constructor assigns this value as the default screen id.
     */
    public static final int SCREEN_ID = 1;
    public static final int NORMAL_USERID = 0;
    public static final int DOUBLE_INSTANCE_USERID = 999;

    public static final String APP_BIZ_KEY = "appBizInfo";

    public static final class Companion {
    }

    /**
     * Item type codes compared against itemInfo.getType(). For ITEM_SERVICE items, equals and
     * hashCode also compare the service id.
     */
    public static final int ITEM_APP = 1;

    public static final int ITEM_SERVICE = 2;

    /**
     * 创建显示条目
     *
     * @param itemInfo APP条目
     * @param size     条目大小
     */
    public ShowItemInfo(ItemInfo itemInfo, int size) {
        // screenId starts at SCREEN_ID (1) and slotId at -1. Row, column and both spans start at
        // 0, and serviceInfo and appBridgeInfo stay null until they are set.
        this.itemInfo = itemInfo;
        this.size = size;
        this.screenId = SCREEN_ID;
        this.slotId = -1;
    }

    /**
     * 构建节点唯一性标记
     *
     * @return 格式：{rowPos=?, columnPos=?, type=?, packageName = ?, userId=?, uniqueId=?}
     */
    public final String buildItemTag() {
        // The tag reads only itemInfo fields plus the row and column. The service id, bridge info
        // and business info never appear in it.
        return "{rowPos=" +
                rowPos +
                ", columnPos=" +
                columnPos +
                ", type=" +
                itemInfo.getType() +
                ", packageName = " +
                itemInfo.getPackageName() +
                ", userId=" +
                itemInfo.getUserId() +
                ", uniqueId=" +
                itemInfo.getUniqueId() +
                "}";
    }

    @Override
    public int hashCode() {
        // Hashes the position and item fields the tag uses, except uniqueId, and adds the service
        // id only for ITEM_SERVICE items that have a serviceInfo. equals also compares
        // appBridgeInfo and the business info, which are not hashed, so items that differ only
        // there share a hash.
        return Objects.hash(
                itemInfo.getType(),
                itemInfo.getPackageName(),
                itemInfo.getUserId(),
                rowPos,
                columnPos,
                itemInfo.getType() == ITEM_SERVICE && serviceInfo != null ? serviceInfo.getServiceId() : null
        );
    }

    @Override
    public boolean equals(Object object) {
        boolean flag = false;
        if (object instanceof ShowItemInfo) {
            // AppContextHolder.isSameItem decides whether the items match, and the row and column
            // must match exactly. Any mismatch returns false at once.
            boolean matches = AppContextHolder.isSameItem(this.itemInfo, ((ShowItemInfo) object).itemInfo) && rowPos == ((ShowItemInfo) object).rowPos && columnPos == ((ShowItemInfo) object).columnPos;
            if (!matches) {
                return matches;
            }
            // Intrinsics.areEqual is null-safe: two null bridge infos match, but a null one never
            // matches a non-null one.
            if (!Intrinsics.areEqual(appBridgeInfo, ((ShowItemInfo) object).appBridgeInfo)) {
                return false;
            }

            // For service items the service ids are compared with TextUtils.equals. If neither
            // side has a serviceInfo, both ids are null and they count as equal.
            if (itemInfo.getType() == ITEM_SERVICE) {
                String serviceID = serviceInfo != null ? serviceInfo.getServiceId() : null;
                ServiceInfo otherServiceInfo = ((ShowItemInfo) object).serviceInfo;
                matches = TextUtils.equals(serviceID, otherServiceInfo != null ? otherServiceInfo.getServiceId() : null);
                if (!matches) {
                    return matches;
                }
            }

            // Business info is compared by its JSON form from GsonTool, not by AppBizInfo.equals.
            // A missing origin bean or missing biz info gives null, and null matches only null.
            ItemInfoV5 thisOriginBean = itemInfo.getOriginBean();
            AppBizInfo thisAppBizInfo = thisOriginBean != null ? thisOriginBean.getAppBizInfo() : null;
            ItemInfoV5 otherOriginBean = ((ShowItemInfo) object).itemInfo.getOriginBean();
            AppBizInfo otherAppBizInfo = otherOriginBean != null ? otherOriginBean.getAppBizInfo() : null;
            String thisAppBizJson = thisAppBizInfo == null ? null : GsonTool.toJson(thisAppBizInfo);
            String otherAppBizJson = otherAppBizInfo != null ? GsonTool.toJson(otherAppBizInfo) : null;
            // Every comparison that gets this far serializes both sides and writes a debug log
            // line.
            AppLog.d(TAG, "thisAppBizInfo " + thisAppBizJson + ", otherAppBizInfo " + otherAppBizJson);
            if (matches && TextUtils.equals(thisAppBizJson, otherAppBizJson)) {
                flag = true;
            }
        }
        return flag;
    }


    public final AppBridgeInfo getAppBridgeInfo() {
        return appBridgeInfo;
    }

    public final int getColumnPos() {
        return columnPos;
    }

    public final int getColumnSpan() {
        return columnSpan;
    }

    public final ItemInfo getItemInfo() {
        return itemInfo;
    }

    public final int getRowPos() {
        return rowPos;
    }

    public final int getRowSpan() {
        return rowSpan;
    }

    public final int getScreenId() {
        return screenId;
    }

    public final ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public final int getSize() {
        return size;
    }

    /**
     * Any size other than 2 uses four slots per row. For example, size 2 with rowPos 1 and
     * columnPos 1 gives 1*2+1 = 3, and size 4 with rowPos 1 and columnPos 2 gives 1*4+2 = 6.
     */
    public final int getSlotId() {
        // Two slots per row when size is 2, otherwise four
        return rowPos * (size == 2 ? 2 : 4) + columnPos;
    }

    public final void setAppBridgeInfo(AppBridgeInfo appBridgeInfo) {
        this.appBridgeInfo = appBridgeInfo;
    }

    public final void setColumnPos(int columnPos) {
        this.columnPos = columnPos;
    }

    public final void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public final void setItemInfo(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    public final void setRowPos(int rowPos) {
        this.rowPos = rowPos;
    }

    public final void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public final void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public final void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    /**
     * The serviceInfo summary prints as the literal null when serviceInfo is absent. appBridgeInfo
     * is appended through its own toString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("rowPos: ");
        sb.append(this.rowPos);
        sb.append(", ");
        sb.append("columnPos: ");
        sb.append(this.columnPos);
        sb.append(", ");
        sb.append("slotId:");
        sb.append(getSlotId());
        sb.append(", ");
        StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append("itemInfo: ");
        ItemInfo itemInfo = this.itemInfo;
        infoBuilder.append("{type=" + itemInfo.getType() + ",packageName=" + itemInfo.getPackageName() + ",userId=" + itemInfo.getUserId() + "}");
        infoBuilder.append(", ");

        infoBuilder.append("serviceInfo: ");
        ServiceInfo serviceInfo = this.serviceInfo;
        String serviceInfoText = null;
        if (serviceInfo != null) {
            serviceInfoText = "{type=" + serviceInfo.getPkgName() + ",packageName=" + serviceInfo.getPkgName() + ",serviceId=" + serviceInfo.getServiceId() + "}";
        }
        infoBuilder.append(serviceInfoText);
        sb.append(infoBuilder.toString());
        sb.append(",appBridgeInfo=");
        sb.append(this.appBridgeInfo);
        sb.append("}");
        return sb.toString();
    }
}

/*
 * Defines the click-action type codes and the keys under 'lv.service.card.clickData' that carry
 * each action's parameters. These are a skill parameter string, a deeplink package name, a URL and
 * two task flags, and a pending intent. All members are static final compile-time constants.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * 事件处理相关的lable常量
 */
public final class ClickDataConstKt {
     /**
     * 事件处理相关 deeplink 拉起主APP
     */
    public final static int TYPE_DEEPLINK = 2;
    /**
     * The codes are 1 for skill, 2 for deeplink and 3 for pending intent, so the declaration order
     * differs from the numeric order.
     */
    public final static int TYPE_PENDING_INTENT = 3;
    public final static int TYPE_ATOM_SKILL = 1;
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.clickData.skill.params",对于的type字段
     *
     * String
     */
    public final static String PARAMS_ATOM_SKILL = "lv.service.card.clickData.skill.params";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.clickData.type",对于的type字段
     *
     * int 见TYPE_开头常量
     */
    public final static String TYPE_CLICK_DATA = "lv.service.card.clickData.type";
    /**
     * 事件deeplink 包名 当onClick事件中事件type为deeplink
     */
    public final static String PACKAGE_NAME_DEEPLINK = "lv.service.card.clickData.deeplink.pkgName";
    /**
     * 事件deeplink 地址 当onClick事件中事件type为deeplink
     */
    public final static String LINK_DEEPLINK = "lv.service.card.clickData.deeplink.url";

    /**
     * 启动一个与该组件对应的任务时都要位于新任务的首位
     */
    public final static String FLAG_NEW_TASK_DEEPLINK = "lv.service.card.clickData.deeplink.newTask";
    /**
     * Companion to the new-task flag; both flags sit under 'clickData.deeplink' next to the
     * package name and URL keys.
     */
    public final static String FLAG_CLEAR_TASK_DEEPLINK = "lv.service.card.clickData.deeplink.clearTask";
    /**
     * The only key on the 'clickData.pendingIntent' branch.
     */
    public final static String PENDING_INTENT = "lv.service.card.clickData.pendingIntent.intent";
}

/*
 * Gives the label keys for an event widget with a first and a second event, each split into
 * content and desc fields. It also has a single eventContent field and the shared click key. Each
 * text field comes as a triple: the base key, the base key with '.familyName' appended for the
 * font, and the base key with '.night' appended for night mode. All members are static final
 * compile-time constants with no methods or state.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * 事项Layout lable常量
 */
public final class EventWidgetConstKt {

    // ===============data============
    public static final String EVENTWIDGET_DATA_FIRSTEVENTCONTENT = "lv.service.card.eventWidget.data.firstEventContent";

    /**
     * Font key for the first event content, formed by appending '.familyName' to the key above.
     */
    public static final String EVENTWIDGET_DATA_FIRSTEVENTCONTENT_FAMILYNAME = "lv.service.card.eventWidget.data.firstEventContent.familyName";

    public static final String EVENTWIDGET_DATA_FIRSTEVENTCONTENT_NIGHT = "lv.service.card.eventWidget.data.firstEventContent.night";


    public static final String EVENTWIDGET_DATA_FIRSTEVENTDESC = "lv.service.card.eventWidget.data.firstEventDesc";

    public static final String EVENTWIDGET_DATA_FIRSTEVENTDESC_FAMILYNAME = "lv.service.card.eventWidget.data.firstEventDesc.familyName";

    public static final String EVENTWIDGET_DATA_FIRSTEVENTDESC_NIGHT = "lv.service.card.eventWidget.data.firstEventDesc.night";


    /**
     * The second-event keys use the path segments 'secondventContent' and 'secondventDesc' exactly
     * as written here.
     */
    public static final String EVENTWIDGET_DATA_SECONDVENTCONTENT = "lv.service.card.eventWidget.data.secondventContent";
    public static final String EVENTWIDGET_DATA_SECONDVENTCONTENT_FAMILYNAME = "lv.service.card.eventWidget.data.secondventContent.familyName";

    public static final String EVENTWIDGET_DATA_SECONDVENTCONTENT_NIGHT = "lv.service.card.eventWidget.data.secondventContent.night";


    public static final String EVENTWIDGET_DATA_SECONDVENTDESC = "lv.service.card.eventWidget.data.secondventDesc";

    public static final String EVENTWIDGET_DATA_SECONDVENTDESC_FAMILYNAME = "lv.service.card.eventWidget.data.secondventDesc.familyName";

    public static final String EVENTWIDGET_DATA_SECONDVENTDESC_NIGHT = "lv.service.card.eventWidget.data.secondventDesc.night";


    /**
     * A single eventContent field next to the numbered first and second event fields, with the
     * same familyName and night variants.
     */
    public static final String EVENTWIDGET_DATA_EVENTCONTENT = "lv.service.card.eventWidget.data.eventContent";

    public static final String EVENTWIDGET_DATA_EVENTCONTENT_FAMILYNAME = "lv.service.card.eventWidget.data.eventContent.familyName";

    public static final String EVENTWIDGET_DATA_EVENTCONTENT_NIGHT = "lv.service.card.eventWidget.data.eventContent.night";

    // ============ clickdata =============
    public static final String EVENTWIDGET_DATA_CLICKDATA = "lv.service.card.clickData";

}

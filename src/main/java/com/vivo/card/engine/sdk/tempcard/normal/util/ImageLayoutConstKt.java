/*
 * Gathers the string keys and int codes for the image layout section. Every string sits under
 * lv.service.card.infoarea.main.imagelayout, split into a data branch for the four content slots
 * and image data, and a layout branch for slot layout, the first slot's height and top margin, the
 * type and the aspect ratio. A key matches only when spelled exactly the same, including case.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * desc: ImageLayout 模板相关常量
 */
public final class ImageLayoutConstKt {

    // DATA FIELDS

    public static final String IMAGELAYOUT_DATA_SECONDCONTENT               = "lv.service.card.infoarea.main.imagelayout.data.secondContent";

    public static final String IMAGELAYOUT_DATA_THIRDCONTENT                = "lv.service.card.infoarea.main.imagelayout.data.thirdContent";

    public static final String IMAGELAYOUT_DATA_FOURTHCONTENT               = "lv.service.card.infoarea.main.imagelayout.data.fourthContent";

    public static final String IMAGELAYOUT_DATA_FIRSTCONTENT                = "lv.service.card.infoarea.main.imagelayout.data.firstContent";

    // UI SETUP FIELDS
    public static final String IMAGELAYOUT_LAYOUT_SECONDCONTENT             = "lv.service.card.infoarea.main.imagelayout.layout.secondContent";

    public static final String IMAGELAYOUT_LAYOUT_THIRD_CONTENT             = "lv.service.card.infoarea.main.imagelayout.layout.thirdContent";

    public static final String IMAGELAYOUT_LAYOUT_FOURTH_CONTENT            = "lv.service.card.infoarea.main.imagelayout.layout.fourthContent";

    public static final String IMAGELAYOUT_LAYOUT_FIRSTCONTENT              = "lv.service.card.infoarea.main.imagelayout.layout.firstContent";

    /**
     * Height is joined onto the slot name (firstContentHeight), while the margin key below adds a
     * separate segment (firstContent.marginTop), so the two keys do not share one pattern.
     */
    public static final String IMAGELAYOUT_LAYOUT_FIRSTCONTENT_HEIGHT        = "lv.service.card.infoarea.main.imagelayout.layout.firstContentHeight";

    public static final String IMAGELAYOUT_LAYOUT_FIRSTCONTENT_MARGINTOP     = "lv.service.card.infoarea.main.imagelayout.layout.firstContent.marginTop";

    public static final String IMAGELAYOUT_LAYOUT_TYPE                      = "lv.service.card.infoarea.main.imagelayout.layout.type";

    /**
     * IMAGELAYOUT_ONE to IMAGELAYOUT_THREE are the plain values 1, 2 and 3, listed after the
     * layout type key.
     */
    public static final int IMAGELAYOUT_ONE                                        = 1;

    public static final int IMAGELAYOUT_TWO                                        = 2;

    public static final int IMAGELAYOUT_THREE                                      = 3;


    public static final String IMAGELAYOUT_LAYOUT_IMAGE_ASPECTRATIO          = "lv.service.card.infoarea.main.imagelayout.layout.aspectRatio";


    /**
     * This image key lives under the imagelayout data branch and is a different string from the
     * shared lv.service.card.imageData key in TemplateConstKt.
     */
    public static final String IMAGELAYOUT_DATA_FIXED_RADIE_IMAGE           = "lv.service.card.infoarea.main.imagelayout.data.imageData";


}

/*
 * Builds the Bundles a template card is made of. bundle turns key–value pairs into a Bundle with
 * every key prefixed by K. The helpers compose those pairs into text, click-data, capsule-button
 * and label pieces. twoXOne, twoXTwo and fourXTwo each assemble a layout Bundle and a matching
 * data Bundle area by area (title, state, info, help, function). card() then wraps both under the
 * type, version, layout and data keys. Every text from text() carries a white night variant.
 */
package com.vivo.card.engine.sdk.tempcard.normal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.vivo.card.engine.sdk.tempcard.normal.layout.area.FunctionAreaLayout;

import java.util.ArrayList;

/**
 * Card bundles of the three templates, as a card producer would send them (lv.service.card.*
 * keys). Shared by the tests and the card example.
 */
public final class TemplateBundles {
    /**
     * Prefix added by bundle to every key. Keys put in directly carry it by hand, except the
     * FunctionAreaLayout constants, which are used as they stand.
     */
    public static final String K = "lv.service.card.";

    private TemplateBundles() {
    }

    /**
     * Takes alternating keys and values, so an odd count throws ArrayIndexOutOfBoundsException
     * when reading the last value. Values of other types, and nulls, are not stored. For example,
     * bundle("a", 1, "b", "x") holds lv.service.card.a = 1 and lv.service.card.b = "x".
     */
    public static Bundle bundle(Object... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = K + pairs[i];
            Object v = pairs[i + 1];
            if (v instanceof Boolean) {
                b.putBoolean(key, (Boolean) v);
            } else if (v instanceof Integer) {
                b.putInt(key, (Integer) v);
            } else if (v instanceof Bundle) {
                b.putBundle(key, (Bundle) v);
            } else if (v instanceof CharSequence) {
                b.putCharSequence(key, (CharSequence) v);
            } else if (v instanceof ArrayList) {
                // An ArrayList is stored as a parcelable list, with its elements cast to Bundle.
                b.putParcelableArrayList(key, (ArrayList<Bundle>) v);
            }
        }
        return b;
    }

    /** White text, as the night variant of a day text. */
    public static CharSequence night(String text) {
        SpannableString s = new SpannableString(text);
        // The span runs from 0 to the text's length, so every character is drawn white.
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static Bundle text(String day) {
        // The night content is the day text plus " (night)" in white; "Storage" gives "Storage
        // (night)".
        return bundle("textWidget.data.content", day, "textWidget.data.content.night", night(day + " (night)"));
    }

    public static Bundle textLayout() {
        return bundle("textWidget.layout.type", 1);
    }

    public static Bundle deeplink(String url) {
        // Click type 2 carries a URL, a target package and a newTask flag; skill() uses type 1 and
        // pendingIntent() type 3.
        return bundle("clickData.type", 2, "clickData.deeplink.url", url, "clickData.deeplink.pkgName", "com.example.target",
                "clickData.deeplink.newTask", true);
    }

    public static Bundle skill(String params) {
        return bundle("clickData.type", 1, "clickData.skill.params", params);
    }

    public static Bundle pendingIntent(Context context, Intent intent) {
        Bundle b = bundle("clickData.type", 3);
        // bundle has no branch for a single Parcelable, so the PendingIntent is put here with K
        // prefixed by hand, using request code 0 and FLAG_IMMUTABLE.
        b.putParcelable(K + "clickData.pendingIntent.intent",
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    /** Function area with one capsule button per label, each with its click data. */
    public static Bundle[] capsules(String[] labels, Bundle[] clicks) {
        // Labels and clicks are matched by index, so clicks needs at least as many entries as
        // labels. Each button gets a layout Bundle of type 2 with FUNC_AREA_BTN_TYPE 1, and a data
        // Bundle with its label for day and night plus its click data. The result, {layout, data},
        // goes under layout.funcArea and data.funcArea.
        ArrayList<Bundle> layouts = new ArrayList<>();
        ArrayList<Bundle> data = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            Bundle l = bundle("capsuleBtnWidget.layout.type", 2);
            l.putInt(FunctionAreaLayout.FUNC_AREA_BTN_TYPE, 1);
            layouts.add(l);
            data.add(bundle("capsuleBtnWidget.data.content", labels[i], "capsuleBtnWidget.data.content.night", labels[i],
                    "clickData", clicks[i]));
        }
        Bundle layout = new Bundle();
        layout.putParcelableArrayList(FunctionAreaLayout.FUNC_AREA_LAYOUT_LIST, layouts);
        Bundle d = new Bundle();
        d.putParcelableArrayList(FunctionAreaLayout.FUNC_AREA_DATA_LIST, data);
        return new Bundle[]{layout, d};
    }

    /**
     * Type 3 is used for 2*1, 2 for 2*2 and 1 for 4*2, each with version 1.
     */
    private static Bundle card(int type, Bundle layout, Bundle data) {
        return bundle("type", type, "version", 1, "layout", layout, "data", data);
    }

    private static Bundle label(String text) {
        // Labels use the same text by day and night, on background 0xFFFF8A00.
        return bundle("labelWidget.data.content", text, "labelWidget.data.content.night", text,
                "labelWidget.data.bgColor", 0xFFFF8A00);
    }

    /** 2*1: title, state label, two base text lines, one deep-link button. */
    public static Bundle twoXOne(Bundle buttonClick) {
        Bundle[] func = capsules(new String[]{"Open"}, new Bundle[]{buttonClick});
        // The state area uses type 2 with a label widget, as in fourXTwo. Info area type 1 is a
        // base layout with two text lines.
        Bundle layout = bundle("layout.titleArea", textLayout(),
                "layout.stateArea", bundle("stateArea.layout.type", 2, "labelWidget.layout.type", 1),
                "layout.infoArea", bundle("layout.infoarea.type", 1, "infoarea.main.baselayout.layout.type", 2,
                        "infoarea.main.baselayout.layout.firstContent", textLayout(),
                        "infoarea.main.baselayout.layout.secondContent", textLayout()),
                "layout.funcArea", func[0]);
        Bundle data = bundle("data.titleArea", text("Steps today"),
                "data.stateArea", label("LIVE"),
                "data.infoArea", bundle("infoarea.main.baselayout.data.firstContent", text("8 412 steps"),
                        "infoarea.main.baselayout.data.secondContent", text("Goal 10 000")),
                "data.funcArea", func[1]);
        return card(3, layout, data);
    }

    private static Bundle listRow(String first, String second) {
        return bundle("textListWidget.data.firstContent", text(first), "textListWidget.data.secondContent", text(second));
    }

    private static Bundle listRowLayout() {
        return bundle("textListWidget.layout.type", 2, "textListWidget.layout.firstContentLayout", textLayout(),
                "textListWidget.layout.secondContentLayout", textLayout());
    }

    /** 2*2: title, state text, a circle chart with list rows, a text + bar help area, a button. */
    public static Bundle twoXTwo(Bundle buttonClick) {
        // Prefix shared by the chart info area's layout and data keys; bundle still prepends K to
        // the keys built from it.
        String c = "infoarea.main.chartlayout.";
        Bundle[] func = capsules(new String[]{"Go"}, new Bundle[]{buttonClick});
        // Info area type 5 holds a circle bar chart and two list rows; help area type 3 pairs a
        // text with a bar chart.
        Bundle layout = bundle("layout.titleArea", textLayout(),
                "layout.stateArea", bundle("stateArea.layout.type", 1, "textWidget.layout.type", 1),
                "layout.infoArea", bundle("layout.infoarea.type", 5, c + "layout.listContentType", 2,
                        c + "layout.firstListContent", listRowLayout(), c + "layout.secondListContent", listRowLayout(),
                        c + "layout.chartWidget", bundle("widget.CircleBarWidget.layout.type", 2)),
                "layout.helpArea", bundle("layout.helparea.type", 3, "helparea.textchart.layout.direction", 1,
                        "helparea.textchart.layout.chartWidgetType", 1),
                "layout.funcArea", func[0]);
        Bundle data = bundle("data.titleArea", text("Storage"),
                "data.stateArea", text("now"),
                "data.infoArea", bundle(c + "data.firstListContent", listRow("Photos", "41 GB"),
                        c + "data.secondListContent", listRow("Apps", "23 GB"),
                        c + "data.chartWidget", bundle("widget.CircleBarWidget.data.circleProgress", 64,
                                "widget.CircleBarWidget.data.number", "64%")),
                "data.helpArea", bundle("helparea.textchart.data.descContent", "64 of 100 GB used",
                        "helparea.textchart.data.chartWidget", bundle("horizontalBarWidget.data.progress", 64)),
                "data.funcArea", func[1]);
        return card(2, layout, data);
    }

    /** 4*2: title, state label, an event, a three-column help strip, two buttons. */
    public static Bundle fourXTwo(Bundle firstClick, Bundle secondClick) {
        // Short prefixes for the event and multi-column keys; bundle adds K in front of them.
        String e = "eventWidget.data.";
        String m = "helparea.multicol.";
        // Two capsule buttons: Join gets firstClick and Later gets secondClick.
        Bundle[] func = capsules(new String[]{"Join", "Later"}, new Bundle[]{firstClick, secondClick});
        Bundle layout = bundle("layout.titleArea", textLayout(),
                "layout.stateArea", bundle("stateArea.layout.type", 2, "labelWidget.layout.type", 1),
                "layout.infoArea", bundle("layout.infoarea.type", 4),
                "layout.helpArea", bundle("layout.helparea.type", 2, m + "layout.firstContent", textLayout(),
                        m + "layout.secondContent", textLayout(), m + "layout.thirdContent", textLayout()),
                "layout.funcArea", func[0]);
        Bundle data = bundle("data.titleArea", text("Calendar"),
                "data.stateArea", label("2 new"),
                "data.infoArea", bundle(e + "firstEventContent", "10:00", e + "firstEventDesc", "Stand-up",
                        e + "secondventContent", "14:30", e + "secondventDesc", "Design review",
                        e + "eventContent", "Room 4B"),
                "data.helpArea", bundle(m + "data.firstContent", text("Mon"), m + "data.secondContent", text("Tue"),
                        m + "data.thirdContent", text("Wed")),
                "data.funcArea", func[1]);
        Bundle card = card(1, layout, data);
        // imageData sits beside layout and data and is added after card(), with K prefixed by
        // hand. It has type 2, names a drawable in the com.vivo.appsuggestion package and sets a
        // mask layer.
        card.putBundle(K + "imageData", bundle("imageData.type", 2, "imageData.drawablePkg", "com.vivo.appsuggestion",
                "imageData.drawableName", "lv_service_card_template_bg_tempcard", "imageData.maskLayer", true));
        return card;
    }
}

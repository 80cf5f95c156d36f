/*
 * Holds one attribute of a dynamic card view as a parsed name plus its raw string value, and turns
 * that string into whatever typed value a caller asks for. The constructor maps the attribute key
 * onto the NAME enum, falling back to NO_VALID for unknown keys, and keeps the value untouched
 * until a getter reads it. Each getter parses on every call and never throws: failures are logged
 * and replaced by a fixed fallback (0 for numbers and dimensions, true for booleans, -1 for
 * colors, null for the reflective lookup). getValueColor goes through convertColor, and each
 * getValueDimen overload uses its own convertDimenToPixel variant.
 */
package com.vivo.card.engine.sdk.dynamiccard.resolver;

import android.content.Context;
import android.graphics.Color;

import com.vivo.card.engine.core.Util.VivoLog;

import java.lang.reflect.Field;
import java.util.Locale;

public class ViewProperty {
    private static final String TAG = "DynamicCardService.ViewProperty";
    /**
     * Raw text as given, possibly null; every getter reparses it and none writes it back.
     */
    private String value;
    /**
     * Set once by the constructor; NO_VALID marks a key that matched no constant, even when a
     * value is present.
     */
    public NAME name;

    /**
     * Constants spell the attribute keys in upper case, so a lookup succeeds only when the
     * uppercased, trimmed key matches a constant exactly, underscores included.
     */
    public enum NAME {
        NO_VALID,
        ID,
        LAYOUT_WIDTH,
        LAYOUT_HEIGHT,
        PADDINGLEFT,
        PADDINGRIGHT,
        PADDINGTOP,
        PADDINGBOTTOM,
        PADDING,
        LAYOUT_MARGINLEFT,
        LAYOUT_MARGINRIGHT,
        LAYOUT_MARGINSTART,
        LAYOUT_MARGINEND,
        LAYOUT_MARGINTOP,
        LAYOUT_MARGINBOTTOM,
        LAYOUT_MARGIN,
        BACKGROUND,
        BACKGROUNDNIGHT,
        BACKGROUNDMIN,
        ENABLED,
        SELECTED,
        CLICKABLE,
        SCALEX,
        SCALEY,
        MINWIDTH,
        MINHEIGHT,
        VISIBILITY,
        TEXT,
        TEXTCOLOR,
        TEXTFONTLIMIT,
        TEXTCOLORNIGHT,
        TEXTCOLORLEVEL,
        TEXTCOLORALPHA,
        TEXTSIZE,
        TEXTSTYLE,
        ELLIPSIZE,
        MAXLINES,
        GRAVITY,
        DRAWABLETOP,
        DRAWABLEBOTTOM,
        DRAWABLELEFT,
        DRAWABLERIGHT,
        FONTFAMILY,
        TEXTALIGNMENT,
        FONTFEATURESETTINGS,
        INCLUDEFONTPADDING,
        LINESPACINGMULTIPLIER,
        FALLBACKLINESPACING,
        CONTENTDESCRIPTION,
        IMPORTANTFORACCESSIBILITY,
        SRC,
        SRCNIGHT,
        SCALETYPE,
        ADJUSTVIEWBOUNDS,
        SRCMIN,
        LAYOUT_ABOVE,
        LAYOUT_ALIGNBASELINE,
        LAYOUT_ALIGNBOTTOM,
        LAYOUT_ALIGNEND,
        LAYOUT_ALIGNLEFT,
        LAYOUT_ALIGNPARENTBOTTOM,
        LAYOUT_ALIGNPARENTEND,
        LAYOUT_ALIGNPARENTLEFT,
        LAYOUT_ALIGNPARENTRIGHT,
        LAYOUT_ALIGNPARENTSTART,
        LAYOUT_ALIGNPARENTTOP,
        LAYOUT_ALIGNRIGHT,
        LAYOUT_ALIGNSTART,
        LAYOUT_ALIGNTOP,
        LAYOUT_ALIGNWITHPARENTIFMISSING,
        LAYOUT_BELOW,
        LAYOUT_CENTERHORIZONTAL,
        LAYOUT_CENTERINPARENT,
        LAYOUT_CENTERVERTICAL,
        LAYOUT_TOENDOF,
        LAYOUT_TOLEFTOF,
        LAYOUT_TORIGHTOF,
        LAYOUT_TOSTARTOF,
        LAYOUT_GRAVITY,
        LAYOUT_WEIGHT,
        SUM_WEIGHT,
        ORIENTATION,
        TAG,
        FUNCTION,
        BACKGROUNDFILLCOLOR,
        CORNERRADIUS,
        BACKGROUNDFILLNIGHTCOLOR,
        APPICON;
    }

    public ViewProperty(String rawName, String value) {
        try {
            // Locale.ROOT keeps the uppercase mapping independent of the device language; e.g.
            // "layout_width" becomes LAYOUT_WIDTH, while a prefixed or unknown key makes valueOf
            // throw.
            this.name = NAME.valueOf(rawName.toUpperCase(Locale.ROOT).trim());
        } catch (Exception e) {
            VivoLog.e(TAG, "wo dont support this property for now: " + rawName);
            // A null rawName also ends up here, because toUpperCase throws on it.
            this.name = NAME.NO_VALID;
        }
        this.value = value;
    }

    /**
     * Only the value is checked, so a property whose name is NO_VALID still counts as valid when
     * it has a value.
     */
    public boolean isValid() {
        return this.value != null;
    }

    public String getValueString() {
        return this.value;
    }
    /**
     * Same as getValueDimen() except that dp values use the Context-based conversion; the int cast
     * truncates the float pixel result toward zero.
     */
    public int getValueDimen(Context dialog) {
        return (int) convertDimenToPixel(dialog, this.value);
    }
    public int getValueDimen() {
        return (int) convertDimenToPixel(this.value);
    }

    /**
     * 将dp、sp、px等类型的单位 转换为float型的px
     */
    private float convertDimenToPixel(String sValue) {
        try {
            // Suffixes are tested in the order dp, sp, px, %, so "12dp" strips two characters and
            // converts 12f; a null value throws here and the catch returns 0.
            if (sValue.endsWith("dp")) {
                return PropertyHelper.dpToPx(
                        Float.parseFloat(sValue.substring(0,
                                sValue.length() - 2)));
            } else if (sValue.endsWith("sp")) {
                return PropertyHelper.spToPx(
                        Float.parseFloat(sValue.substring(0, sValue.length()
                                - 2)));
            } else if (sValue.endsWith("px")) {
                // px is parsed as an integer, so a fractional value such as "1.5px" throws and
                // falls back to 0.
                return (float) Integer.parseInt(sValue.substring(0,
                        sValue.length() - 2));
            } else if (sValue.endsWith("%")) {
                // Percentages are relative to device width: with a width of 1080, "50%" gives 50 /
                // 100 * 1080 = 540.
                return (int) (Float.parseFloat(sValue.substring(0, sValue.length() - 1)) / (float) 100 * PropertyHelper.deviceWidth());
            } else if (sValue.equalsIgnoreCase("match_parent")) {
                // -1 and -2 equal Android's MATCH_PARENT and WRAP_CONTENT layout-param constants,
                // so callers can pass them straight through as sizes.
                return (float) -1;
            } else if (sValue.equalsIgnoreCase("wrap_content")) {
                return (float) -2;
            }
            // A bare number is taken as pixels and must be an integer.
            return (float) Integer.parseInt(sValue);
        } catch (Exception e) {
            VivoLog.e(TAG, "convertDimenToPixel error, dimen: " + sValue, e);
            return (float) 0;
        }

    }

    /**
     * Mirrors the context-free overload branch for branch; only the dp conversion uses the
     * supplied context.
     */
    private float convertDimenToPixel(Context context, String sValue) {
        try {
            if (sValue.endsWith("dp")) {
                return PropertyHelper.dip2px(context,
                        Float.parseFloat(sValue.substring(0, sValue.length() - 2)));
            } else if (sValue.endsWith("sp")) {
                return PropertyHelper.spToPx(Float.parseFloat(sValue.substring(0, sValue.length() - 2)));
            } else if (sValue.endsWith("px")) {
                return Integer.parseInt(sValue.substring(0, sValue.length() - 2));
            } else if (sValue.endsWith("%")) {
                    return (int) (Float.parseFloat(sValue.substring(0, sValue.length() - 1)) / (float) 100 * PropertyHelper.deviceWidth());
            } else if (sValue.equalsIgnoreCase("match_parent")) {
                return (float) -1;
            } else if (sValue.equalsIgnoreCase("wrap_content")) {
                return (float) -2;
            }
            return (float) Integer.parseInt(sValue);
        } catch (Exception e) {
            VivoLog.e(TAG, "convertDimenToPixel error, dimen: " + sValue, e);
            return (float) 0;
        }

    }

    public int getValueInt() {
        int iRet;
        try {
            // A null, blank or decimal value throws, and the result becomes 0.
            iRet = Integer.parseInt(this.value);
        } catch (Exception e) {
            iRet = 0;
            VivoLog.e(TAG, "getValueInt parse int value error, value: " + this.value, e);
        }
        return iRet;
    }

    public Boolean getValueBoolean() {
        boolean booleanRet = true;
        try {
            // parseBoolean yields true only for "true" in any letter case and false for other
            // text, while a null value throws on trim and the catch returns true.
            booleanRet = Boolean.parseBoolean(this.value.trim());
        } catch (Exception e) {
            booleanRet = true;
            VivoLog.e(TAG, "getValueBoolean parse boolean value error, value: " + this.value, e);
        }
        return Boolean.valueOf(booleanRet);
    }

    public int getValueColor() {
        try {
            // convertColor failures, such as an unknown name passed to Color.parseColor, surface
            // here as exceptions and map to -1, the same int as opaque white.
            return Integer.class.cast(convertColor(getValueString()));
        } catch (Exception e) {
            VivoLog.e(TAG, "error color value: " + this.value, e);
            return -1;
        }
    }

    public float getValueFloat() {
        float floatRet = 0;
        try {
            // A null or non-numeric value leaves floatRet at its initial 0.
            floatRet = (float) Float.valueOf(getValueString());
        } catch (Exception e) {
            VivoLog.e(TAG, "getValueFloat parse float value error value: " + this.value, e);
        }
        return floatRet;
    }

    /**
     * Reads the public field varName of clazz and returns its boxed value, ignoring this
     * property's value; passing the Class as target works for static fields, while an instance
     * field raises IllegalArgumentException and the method returns null, as for every caught
     * failure.
     */
    public Object getValueInt(Class clazz, String varName) {
        try {
            Field field = clazz.getField(varName);
            if (field != null) {
                return field.get(clazz);
            }
        } catch (SecurityException e) {
            VivoLog.e(TAG, "getValueInt parse value error, varName: " + varName, e);
        } catch (NoSuchFieldException e2) {
            VivoLog.e(TAG, "getValueInt parse value error, varName: " + varName, e2);
        } catch (IllegalAccessException e3) {
            VivoLog.e(TAG, "getValueInt parse value error, varName: " + varName, e3);
        } catch (IllegalArgumentException e4) {
            VivoLog.e(TAG, "getValueInt parse value error, varName: " + varName, e4);
        }
        return null;
    }

    public int convertColor(String color) {
        if (color.startsWith("0x")) {
            try {
                // The hex digits are parsed as a long and cast to int, keeping the low 32 bits as
                // ARGB: "0xFF336699" is opaque, while six digits such as "0x336699" leave alpha at
                // 0.
                return (int) Long.parseLong(color.substring(2), 16);
            } catch (Exception e) {
                VivoLog.e(TAG, "convertColor error", e);
                return -1;
            }
        }
        // Other strings go to Color.parseColor, which accepts #RRGGBB, #AARRGGBB and named colors
        // and throws IllegalArgumentException otherwise.
        return Color.parseColor(color);
    }
}

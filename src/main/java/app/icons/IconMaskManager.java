/*
 * Keeps a process-wide cache of icon masks keyed by title and picks the one matching the current
 * system icon settings. loadMaskFile parses the JSON asset into TitleLayoutParams and merges them
 * into maskCache; getCurrentIconMask builds a key from two Settings.System values and looks it up,
 * so it returns null until a load has filled that key, or after clearMaskCache.
 */
package app.icons;

import common.AppContextHolder;

import common.AppLog;

import android.content.res.AssetManager;
import android.provider.Settings;

import com.vivo.appsuggestion.common.GsonTool;
import com.vivo.appsuggestion.component.apprecommend.utils.TitleLayoutParamsListType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public final class IconMaskManager {
    private static final String TAG = "IconMaskManager";
    public static final ConcurrentHashMap<String, TitleLayoutParams> maskCache = new ConcurrentHashMap<String, TitleLayoutParams>();

    public static TitleLayoutParams getCurrentIconMask() {
        // Radius style 1 maps to rectangle and 2 to mellow; any other value, including the default
        // 0, leaves the shape part empty.
        int style = Settings.System.getInt(AppContextHolder.appContext.getApplicationContext().getContentResolver(), "explore_theme_icons_radius_style", 0);
        String size = "";
        String shape = size;
        if (style != 1) {
            if (style == 2) {
                shape = "mellow";
            }
        } else {
            shape = "rectangle";
        }

        // The same variable is reused for the size setting: 0, the default, gives small, 1 medium
        // and 2 big, while any other value leaves the size part empty.
        style = Settings.System.getInt(AppContextHolder.appContext.getApplicationContext().getContentResolver(), "deform_icons_size_explore", 0);
        if (style != 0) {
            if (style != 1) {
                if (style == 2) {
                    size = "big";
                }
            } else {
                size = "medium";
            }
        } else {
            size = "small";
        }

        // For example, radius style 1 and size setting 2 give the key icon_mask_4x7_rectangle_big,
        // which must equal a mask's title in the asset.
        String key = "icon_mask_4x7_" + shape + "_" + size;
        return maskCache.get(key);
    }

    public static void loadMaskFile() {
        ArrayList<TitleLayoutParams> masks = new ArrayList<TitleLayoutParams>();
        AssetManager assets = AppContextHolder.appContext.getApplicationContext().getAssets();

        try {
            InputStream stream = assets.open("mask/icon_mask.json");
            try {
                Charset charset = StandardCharsets.UTF_8;
                InputStreamReader streamReader = new InputStreamReader(stream, charset);
                BufferedReader reader;
                if ((Object) streamReader instanceof BufferedReader) {
                    reader = (BufferedReader) (Object) streamReader;
                } else {
                    reader = new BufferedReader(streamReader, 8192);
                }

                StringBuilder builder = new StringBuilder();
                // The appender adds no separators, so the JSON lines are joined without newlines
                // before parsing.
                AppContextHolder.forEachLine(reader, new StringBuilderAppender(builder));
                String jsonData = builder.toString();

                try {
                    Object fromJson = GsonTool.fromJsonType(jsonData, new TitleLayoutParamsListType().getType());
                    masks.addAll((Collection<TitleLayoutParams>) fromJson);
                } catch (Exception e2) {
                    AppLog.warn(TAG, "parse icon mask json data error=" + e2);
                }
            } catch (Throwable t) {
                // close the stream, then pass the failure on
                AppContextHolder.closeFinally(stream, t);
                throw t;
            }
            AppContextHolder.closeFinally(stream, null);
        } catch (Exception e) {
            // Failures opening, reading or parsing the asset are only logged; the merge below
            // still runs with whatever masks were parsed, possibly none.
            AppLog.info(TAG, "read mask file error: " + e);
        }

        ConcurrentHashMap<String, TitleLayoutParams> cache = maskCache;
        ConcurrentHashMap<String, TitleLayoutParams> map = new ConcurrentHashMap<String, TitleLayoutParams>();
        for (TitleLayoutParams mask : masks) {
            map.put(mask.title, mask);
        }

        // putAll merges rather than replaces, so keys from an earlier load stay unless a new mask
        // has the same title, and duplicate titles keep the last mask.
        cache.putAll(map);
        AppLog.info(TAG, "icon mask map size = " + cache.size());
    }

    public static void clearMaskCache() {
        maskCache.clear();
    }
}

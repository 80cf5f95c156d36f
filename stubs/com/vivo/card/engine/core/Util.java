// Stand-in for the card-engine core of the card host: its logger, Util.VivoLog, over android.util.Log.
package com.vivo.card.engine.core;

import android.util.Log;

public final class Util {
    private Util() {
    }

    public static final class VivoLog {
        private VivoLog() {
        }

        public static void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        public static void d(String tag, String msg, Throwable t) {
            Log.d(tag, msg, t);
        }

        public static void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        public static void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        public static void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        public static void e(String tag, String msg, Throwable t) {
            Log.e(tag, msg, t);
        }
    }
}

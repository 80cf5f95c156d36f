// Stand-in for the Nuwa card engine's layout preloader (an outside renderer, not rebuilt here):
// it records each preloaded layout path once per process.
package layout;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LayoutLoadTask implements Runnable {
    public static final Set<String> LOADED_LAYOUTS = Collections.synchronizedSet(new HashSet<String>());

    private final Context mContext;
    private final String mLayoutPath;

    public LayoutLoadTask(Context context, String layoutPath) {
        mContext = context;
        mLayoutPath = layoutPath;
    }

    @Override
    public void run() {
        LOADED_LAYOUTS.add(mLayoutPath);
    }
}

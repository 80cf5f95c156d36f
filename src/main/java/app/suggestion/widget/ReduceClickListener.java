/*
 * When a dialog button is clicked, hands the held item to the combined-widget manager's handler as
 * a reduce message. If the item is null, it only logs.
 */
package app.suggestion.widget;

import common.AppLog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.vivo.appsuggestion.component.apprecommend.bean.ItemInfoV5;
import com.vivo.appsuggestion.component.uimanager.impl.CombWdManagerImpl;

/*
 * 文件：ReduceClickListener.java
 */
public final class ReduceClickListener implements DialogInterface.OnClickListener {
    private static final String TAG = "CombWdManager";

    public final ItemInfoV5 item;

    public ReduceClickListener(ItemInfoV5 item) {
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        CombWdManagerImpl manager = CombWdManagerImpl.getInstance();
        ItemInfoV5 reduceItem = item;
        if (reduceItem == null) {
            AppLog.d(TAG, "reduce bean is null");
        } else {
            // what 5: reduce message handled by the manager
            Message message = Message.obtain();
            message.what = 5;
            message.obj = reduceItem;
            Handler handler = manager.handler;
            // Removing pending what-5 messages first means repeated clicks before the handler runs
            // leave only the latest item queued.
            handler.removeMessages(5);
            handler.sendMessage(message);
        }
    }
}

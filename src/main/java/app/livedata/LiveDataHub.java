/*
 * Forwards live-data change and fetch results to a shared list of adapters. The nested
 * ChangeListener receives both kinds of callback and routes each through notifyAdapters. That
 * method copies the adapter list under its lock and then calls each adapter outside the lock.
 */
package app.livedata;

import android.content.Context;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.NuwaAdapter;

import java.util.ArrayList;

public final class LiveDataHub extends BaseLiveDataConsumer {
   public ChangeListener listener;
   public ArrayList<NuwaAdapter> adapters;

   public LiveDataHub(Context context, String providerUriPath, String tag) {
      super(context, providerUriPath, tag);
   }

   /**
    * Copies the list while holding its lock, so adapters can be added or removed during delivery
    * without a concurrent-modification failure. The adapters field must be set before any call,
    * because synchronizing on null throws. Null entries are skipped, and only adapters whose
    * accept(cmd) returns true get onChanged.
    */
   public static void notifyAdapters(LiveDataHub hub, int cmd, LiveData data) {
      NuwaAdapter[] snapshot;
      synchronized(hub.adapters) {
         snapshot = new NuwaAdapter[hub.adapters.size()];
         snapshot = (NuwaAdapter[]) hub.adapters.toArray(snapshot);
      }

      if (snapshot != null) {
         int count = snapshot.length;

         for(int index = 0; index < count; ++index) {
            NuwaAdapter adapter = snapshot[index];
            if (adapter != null && adapter.accept(cmd)) {
               adapter.onChanged(cmd, data);
            }
         }
      }
   }

   public final class ChangeListener implements LiveData.ChangedListener,LiveData.GetListener {
      @Override
      public final void onChanged(int cmd, LiveData data) {
         LiveDataHub.notifyAdapters(LiveDataHub.this, cmd, data);
      }

      @Override
      public final void onGet(boolean success, LiveData data) {
         // The cmd is read from the fetched item, so data must be non-null here, and dispatch
         // happens whatever the success flag says.
         int cmd = data.getCmd();
         LiveDataHub.notifyAdapters(LiveDataHub.this, cmd, data);
      }
   }
}

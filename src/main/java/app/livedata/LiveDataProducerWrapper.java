/*
 * Decorates a LiveDataProducer. produce preloads the item's layout once per path through
 * LiveDataManager.instance.layoutLoadedMap, then obtains the item from buildLiveData, which
 * subclasses such as FixedDataProducer override. It stamps the layout path and rejects
 * NuwaJsonContent without one. Schema, version and view meta are forwarded to the wrapped
 * producer.
 */
package app.livedata;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;
import com.vivo.vipc.livedata.NuwaViewMeta;
import com.vivo.vipc.producer.api.NuwaJsonContent;
import layout.LayoutLoadTask;
import debug.DebugLog;

public class LiveDataProducerWrapper extends LiveDataProducer {

    public final LiveDataProducer producer;

    public LiveDataProducerWrapper(LiveDataProducer producer) {
        this.producer = producer;
    }

    @Override
    public final LiveData produce(Context context, int cmd, ContentValues params) {
        NuwaViewMeta nuwaViewMeta = getNuwaViewMeta(context, cmd);
        String layoutPath = null;
        if (nuwaViewMeta != null) {
            layoutPath = nuwaViewMeta.getNuwaLayoutPath();
        }
        if (!TextUtils.isEmpty(layoutPath)) {
            LiveDataManager dataManager = LiveDataManager.instance;
            // 保证每次刷新之前layout已经预加载
            synchronized (dataManager.layoutLoadedMap) {
                Boolean loaded = dataManager.layoutLoadedMap.get(layoutPath);
                if (loaded == null || !loaded) {
                    new LayoutLoadTask(context, layoutPath).run();
                    dataManager.layoutLoadedMap.put(layoutPath, true);
                }
            }
        }


        NuwaLiveDataItem liveData = buildLiveData(context, cmd, params);
        if (liveData != null) {
            // The path is stamped only when the meta supplies one; the check below also uses that
            // meta path, not the item's own nuwaLayoutPath, so a path set only by the producer
            // does not satisfy it.
            if (!TextUtils.isEmpty(layoutPath)) {
                liveData.nuwaLayoutPath = layoutPath;
            }
            // 检查layout是否为空
            if (liveData.data instanceof NuwaJsonContent
                    && TextUtils.isEmpty(layoutPath)) {
                throw new RuntimeException(DebugLog.formatMessage("must set nuwaLayoutPath if LiveData is NuwaJsonContent, cmd = ", cmd));
            }
        }
        return liveData;
    }
    public NuwaLiveDataItem buildLiveData(Context context, int cmd, ContentValues params) {
       // The wrapped producer must return a NuwaLiveDataItem or null.
       return (NuwaLiveDataItem) producer.produce(context, cmd, params);
    }
    @Override
    public final NuwaViewMeta getNuwaViewMeta(Context context, int cmd) {
        // A null producer yields no meta, so no layout is preloaded.
        if (producer == null) {
            return null;
        }
        return producer.getNuwaViewMeta(context, cmd);
    }

    @Override
    public final String getSchema()  {
        return producer.getSchema();
    }

    @Override
    public final int getVersion() {
        return producer.getVersion();
    }
}

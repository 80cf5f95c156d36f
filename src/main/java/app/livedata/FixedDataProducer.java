/*
 * Producer wrapper whose buildLiveData ignores cmd and params and returns the preset data field,
 * so the inherited produce still preloads layouts and checks the layout path.
 */
package app.livedata;

import android.content.ContentValues;
import android.content.Context;

import com.vivo.vipc.livedata.LiveDataProducer;

public final class FixedDataProducer extends LiveDataProducerWrapper {
    public NuwaLiveDataItem data;

    public FixedDataProducer(LiveDataProducer producer) {
        super(producer);
    }

    @Override
    public final NuwaLiveDataItem buildLiveData(Context context, int cmd, ContentValues contentValues) {
        return data;
    }
}

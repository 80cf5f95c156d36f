// Stand-in for the Nuwa card layout engine that renders producer cards from a layout file and
// JSON content (an outside renderer, not rebuilt here). It binds a plain TextView showing the
// card's JSON content into the container and keeps the cards by id so they can be updated and
// released.
package nuwa;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NuwaApi {
    private final Context mContext;
    private final Map<Long, TextView> mCards = new HashMap<>();

    public NuwaApi(Context context) {
        mContext = context;
    }

    public synchronized View createAndBindCard(Context context, ViewGroup container, Long id, String layoutPath, String json, NotificationTableEntity entity) {
        TextView card = new TextView(context != null ? context : mContext);
        card.setText(json);
        card.setContentDescription(layoutPath);
        if (container != null) {
            container.addView(card);
        }
        if (id != null) {
            TextView old = mCards.put(id, card);
            if (old != null && old != card) {
                detach(old);
            }
        }
        return card;
    }

    public synchronized void updateCardContent(NotificationTableEntity entity) {
        TextView card = mCards.get(entity.mId);
        if (card != null) {
            card.setText(entity.mNuwaJsonContent);
        }
    }

    public synchronized void releaseCard(long id) {
        TextView card = mCards.remove(id);
        if (card != null) {
            detach(card);
        }
    }

    public synchronized void releaseOtherCardsExcept(long id) {
        Iterator<Map.Entry<Long, TextView>> it = mCards.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, TextView> entry = it.next();
            if (entry.getKey() != id) {
                detach(entry.getValue());
                it.remove();
            }
        }
    }

    public synchronized void releaseAllCards() {
        for (TextView card : mCards.values()) {
            detach(card);
        }
        mCards.clear();
    }

    public void dispose() {
        releaseAllCards();
    }

    private static void detach(View card) {
        ViewParent parent = card.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(card);
        }
    }
}

package com.vivo.appsuggestion.component.uimanager.impl;

import com.vivo.appsuggestion.component.apprecommend.bean.ItemInfoV5;

import java.util.List;

/**
 * What the widget views call: lifecycle messages go to CombWdManagerImpl's thread, the item maps,
 * the cache handler and the reports live in CombWdManagerImpl2 (impl).
 */
public final class CombWdManager {
    private static volatile CombWdManager instance;
    public final CombWdManagerImpl manager;
    public final CombWdManagerImpl2 impl;

    private CombWdManager() {
        this.manager = CombWdManagerImpl.getInstance();
        this.impl = this.manager.dataManager;
    }

    public static CombWdManager getInstance() {
        if (instance == null) {
            synchronized (CombWdManager.class) {
                if (instance == null) {
                    instance = new CombWdManager();
                }
            }
        }
        return instance;
    }

    public List<ItemInfoV5> getCurrentBeans(int widgetId) {
        return this.manager.getItems(widgetId);
    }

    /**
     * what: 1 create, 2 destroy, 3 resume, 4 hide.
     */
    public void notifyLifeCycle(int what, int widgetId) {
        this.manager.postWidgetMessage(what, widgetId);
    }

    public void setPaused(boolean paused) {
        this.manager.setWidgetInAnim(paused);
    }

    public void refresh() {
        this.manager.delayResetWidgetInAnim();
    }
}

/*
 * Runnable that hands a list of badge info to an AppBadgeChangeListener when it runs, so the
 * delivery can be posted to another thread or handler. The task type only picks which null checks
 * run first: type 0 checks just the list, and any other value also checks the listener. Both
 * branches then make the same onAppBadgeChange call.
 */
package app.badge;

import kotlin.jvm.internal.Intrinsics;

import com.vivo.appsuggestion.component.apprecommend.manager.AppBadgeHelper;

import java.util.ArrayList;
import java.util.List;

public final class AppBadgeNotifyTask implements Runnable {
    public final int taskType;
    public final AppBadgeHelper.AppBadgeChangeListener listener;
    public final List infoList;

    public AppBadgeNotifyTask(AppBadgeHelper.AppBadgeChangeListener appBadgeChangeListener, ArrayList arrayList, int i) {
        this.taskType = i;
        this.listener = appBadgeChangeListener;
        this.infoList = arrayList;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.taskType;
        List list = this.infoList;
        AppBadgeHelper.AppBadgeChangeListener appBadgeChangeListener = this.listener;
        // Type 0 skips the listener check, so a null listener there fails at the call itself with
        // a NullPointerException rather than at the named check.
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(list, "$careAppBadgeInfoList");
                appBadgeChangeListener.onAppBadgeChange(list);
                return;
            default:
                Intrinsics.checkNotNullParameter(appBadgeChangeListener, "$bridgeListener");
                Intrinsics.checkNotNullParameter(list, "$careInfoList");
                appBadgeChangeListener.onAppBadgeChange(list);
                return;
        }
    }
}

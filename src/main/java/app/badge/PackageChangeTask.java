/*
 * Runnable that forwards one package add or remove for a user to the fetcher's DesktopIconService,
 * so the update can run off the caller's thread. The service is read from the fetcher when the
 * task runs, not when it is built.
 */
package app.badge;

import kotlin.jvm.internal.Intrinsics;

import deskicon.DesktopIconService;

public final class PackageChangeTask implements Runnable {
    public final AppBadgeFetcher fetcher;
    public final String pkg;
    public final int userId;
    public final boolean add;

    public PackageChangeTask(AppBadgeFetcher appBadgeFetcher, String str, int i, boolean z) {
        this.fetcher = appBadgeFetcher;
        this.pkg = str;
        this.userId = i;
        this.add = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AppBadgeFetcher appBadgeFetcher = this.fetcher;
        Intrinsics.checkNotNullParameter(appBadgeFetcher, "this$0");
        String str = this.pkg;
        Intrinsics.checkNotNullParameter(str, "$pkg");
        DesktopIconService desktopIconService = appBadgeFetcher.desktopIconService;
        // With no service set on the fetcher at run time, the change is dropped without being
        // queued or retried.
        if (desktopIconService != null) {
            desktopIconService.updatePackageState(this.userId, str, this.add);
        }
    }
}

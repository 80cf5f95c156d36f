// Stand-in for SystemUI's desktop-icon (badge) service interface
// (com.vivo.systemui.notification.deskicon.IDesktopIconService): per-app badge queries and
// switches. Stub.Proxy forwards each call to the bound binder.
package deskicon;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DesktopIconService extends IInterface {
    String DESCRIPTOR = "com.vivo.systemui.notification.deskicon.IDesktopIconService";

    boolean queryBadgeShown(int uid, String pkg);

    boolean queryBadgeOn(int uid, String pkg);

    void updateBadgeSwitch(int uid, String pkg, boolean on);

    void updatePackageState(int userId, String pkg, boolean add);

    abstract class Stub {
        static final int TRANSACTION_QUERY_BADGE_SHOWN = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_QUERY_BADGE_ON = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_UPDATE_BADGE_SWITCH = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_UPDATE_PACKAGE_STATE = IBinder.FIRST_CALL_TRANSACTION + 3;

        public static class Proxy implements DesktopIconService {
            public IBinder remote;

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** A failed call (dead binder) answers false. */
            private boolean call(int code, int id, String pkg, Boolean flag) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeString(pkg);
                    if (flag != null) {
                        data.writeInt(flag ? 1 : 0);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return flag == null && reply.readInt() != 0;
                } catch (RemoteException e) {
                    return false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean queryBadgeShown(int uid, String pkg) {
                return call(TRANSACTION_QUERY_BADGE_SHOWN, uid, pkg, null);
            }

            @Override
            public boolean queryBadgeOn(int uid, String pkg) {
                return call(TRANSACTION_QUERY_BADGE_ON, uid, pkg, null);
            }

            @Override
            public void updateBadgeSwitch(int uid, String pkg, boolean on) {
                call(TRANSACTION_UPDATE_BADGE_SWITCH, uid, pkg, on);
            }

            @Override
            public void updatePackageState(int userId, String pkg, boolean add) {
                call(TRANSACTION_UPDATE_PACKAGE_STATE, userId, pkg, add);
            }
        }
    }
}

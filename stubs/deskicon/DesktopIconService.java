// Stand-in for SystemUI's desktop-icon (badge) service interface
// (com.vivo.systemui.notification.deskicon.IDesktopIconService): per-app badge queries and
// switches. Stub is the service side (a Binder that unpacks each call), Stub.Proxy the client side
// that forwards each call to the bound binder.
package deskicon;

import android.os.Binder;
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

    abstract class Stub extends Binder implements DesktopIconService {
        static final int TRANSACTION_QUERY_BADGE_SHOWN = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_QUERY_BADGE_ON = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_UPDATE_BADGE_SWITCH = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_UPDATE_PACKAGE_STATE = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < TRANSACTION_QUERY_BADGE_SHOWN || code > TRANSACTION_UPDATE_PACKAGE_STATE) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int id = data.readInt();
            String pkg = data.readString();
            switch (code) {
                case TRANSACTION_QUERY_BADGE_SHOWN:
                    reply.writeNoException();
                    reply.writeInt(queryBadgeShown(id, pkg) ? 1 : 0);
                    return true;
                case TRANSACTION_QUERY_BADGE_ON:
                    reply.writeNoException();
                    reply.writeInt(queryBadgeOn(id, pkg) ? 1 : 0);
                    return true;
                case TRANSACTION_UPDATE_BADGE_SWITCH:
                    updateBadgeSwitch(id, pkg, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                default:
                    updatePackageState(id, pkg, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
            }
        }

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

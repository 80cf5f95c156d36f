/*
 * Fills an update action for an existing notification row; DbRefreshTask.run builds it and passes
 * it to ProducerManager.updateLiveDataNotificationSync.
 */
package app.livedata;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;

    public final class NotificationUpdateBuilder implements com.vivo.vipc.internal.manager.NotificationActionFillers.UpdateFiller {
            public final String nuwaJsonContent;
            public final String deepLink;
            public final NuwaLiveDataItem liveData;
            /**
             * errorCode in the high 32 bits and version in the low 32, packed by DbRefreshTask.
             */
            public final long reservedLong;
            public final byte[] blobData;

        public NotificationUpdateBuilder(String nuwaJsonContent, String deepLink, NuwaLiveDataItem liveData, long reservedLong, byte[] blobData) {
                this.nuwaJsonContent = nuwaJsonContent;
                this.deepLink = deepLink;
                this.liveData = liveData;
                this.reservedLong = reservedLong;
                this.blobData = blobData;
            }

            @Override
            public final NotificationTableUpdateAction fill(NotificationTableUpdateAction action) {
                // As on insert, the layout path goes to reserved text 0 and the deep link column
                // is cleared.
                NotificationEntityBuilderDelegate<NotificationTableUpdateAction> builder = action.beginBuildEntity().setNuwaJsonContent(this.nuwaJsonContent).setDeepLink("")
                        .setReservedText0(this.deepLink);
                // Unlike insert, reserved int 1 is reset to 0 and type and expiry are fixed at 1
                // and -2, the values DbRefreshTask's inserts use; reserved int 2 is not set here.
                return builder.setProducerPkgName(this.liveData.packageName)
                        .setReservedInt0(this.reservedLong)
                        .setReservedInt1(0L)
                        .setReservedText1(this.liveData.fetchFromPackage)
                        .setReservedText2(this.liveData.errorMessage)
                        .setBlobData(this.blobData)
                        .setType(1)
                        .setPriority(this.liveData.cmd)
                        .setExpiredTime(-2L)
                        .endBuildEntity();
            }
        }

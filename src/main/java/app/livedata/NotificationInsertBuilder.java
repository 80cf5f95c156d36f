/*
 * Built by LiveDataUtil.insertLiveData and handed to ProducerManager, which calls fill to populate
 * the new row.
 */
package app.livedata;

import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;

/**
 * Carries the values for one new notification row and writes them into the insert action in fill.
 */
public final class NotificationInsertBuilder implements com.vivo.vipc.internal.manager.NotificationActionFillers.InsertFiller {
            public final String nuwaJsonContent;
            public final String deepLink;
            public final long reservedLong;
            /**
             * Copied into the row's expiry; inserts from DbRefreshTask use -2.
             */
            public final long expiredTime;
            /**
             * Carries the encrypt flag from insertLiveData; fill writes it to reserved int 2.
             */
            public final int reservedInt;
            public final byte[] blobData;
            public final int type;
            public final NuwaLiveDataItem liveData;

            public NotificationInsertBuilder(String nuwaJsonContent, String deepLink, NuwaLiveDataItem liveData, long reservedLong, int reservedInt, byte[] blobData, int type, long expiredTime ) {
                this.nuwaJsonContent = nuwaJsonContent;
                this.deepLink = deepLink;
                this.liveData = liveData;
                this.reservedLong = reservedLong;
                this.reservedInt = reservedInt;
                this.blobData = blobData;
                this.type = type;
                this.expiredTime = expiredTime;
            }

            @Override
            public final NotificationTableInsertAction fill(NotificationTableInsertAction action) {
                // The layout path given as deepLink is stored in reserved text 0 while the deep
                // link column is set to empty.
                NotificationEntityBuilderDelegate<NotificationTableInsertAction> builder = action.beginBuildEntity()
                        .setNuwaJsonContent(this.nuwaJsonContent)
                        .setDeepLink("")
                        .setReservedText0(this.deepLink);
                // Item fields are read when fill runs, not at construction: package, fetchId,
                // fetchFromPackage, errorMessage and cmd, with cmd stored as the priority;
                // reservedLong holds the packed errorCode and version.
                return builder.setProducerPkgName(this.liveData.packageName)
                        .setReservedInt0(this.reservedLong)
                        .setReservedInt1(this.liveData.fetchId)
                        .setReservedInt2(this.reservedInt)
                        .setReservedText1(this.liveData.fetchFromPackage)
                        .setReservedText2(this.liveData.errorMessage)
                        .setBlobData(this.blobData)
                        .setType(this.type)
                        .setPriority(this.liveData.cmd)
                        .setExpiredTime(this.expiredTime)
                        .endBuildEntity();
            }
        }

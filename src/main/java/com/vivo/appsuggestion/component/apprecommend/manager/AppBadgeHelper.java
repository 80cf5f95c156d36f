/*
 * Tracks per-app notification counts and badge switch states for launcher items, and pushes them
 * to registered AppBadgeChangeListener objects. Counts are read from a content provider by
 * queryNotificationNums and cached in msgNumMap under "packageName|userId" keys. When
 * mgsNumUpdateReceiver gets an intent, it re-reads them on workHandler. refreshAllBadges then
 * builds one AppBadgeInfo per item each listener cares about and posts the result to the main
 * thread. switchListener turns a single switch change into one AppBadgeInfo for
 * dispatchBadgeChange, and its onRefresh reruns refreshAllBadges. queryAppBridgeInfo skips the
 * cache, queries the provider itself and fills ShowItemInfo objects in place.
 */
package com.vivo.appsuggestion.component.apprecommend.manager;

import common.AppContextHolder;

import util.AppLabelUtils;
import common.AppLog;
import util.DeviceCheck;

import kotlin.jvm.internal.Intrinsics;

import app.badge.AppBadgeFetcher;
import app.badge.AppBadgeNotifyTask;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;


import com.vivo.appsuggestion.common.thread.HandlerThreadImpl;
import com.vivo.appsuggestion.component.apprecommend.bean.AppBadgeInfo;
import com.vivo.appsuggestion.component.apprecommend.bean.AppBridgeInfo;
import com.vivo.appsuggestion.component.apprecommend.bean.ItemInfo;
import com.vivo.appsuggestion.component.apprecommend.bean.ShowItemInfo;
import com.vivo.suggestion.component.apprecommend.manager.AppBadgeFetcherV36;
import com.vivo.suggestion.component.apprecommend.manager.BadgeFetcher;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

@SuppressLint("StaticFieldLeak")
public final class AppBadgeHelper {
   private static final String TAG = "AppBadgeHelper";
   private static final String APP_NUMBER_URI = "content://com.vivo.abe.provider.launcher.notification.num";
   public static final AppBadgeHelper INSTANCE = new AppBadgeHelper();
   public static final Context context = AppContextHolder.appContext;
   /**
    * Chosen once at class load: AppBadgeFetcherV36 when the device check passes and the SDK level
    * is at least 36, otherwise AppBadgeFetcher. Every switch and enablement query in this class
    * goes through it.
    */
   public static final BadgeFetcher badgeFetcher = DeviceCheck.isVivoDevice() && Build.VERSION.SDK_INT >= 36 ? new AppBadgeFetcherV36() : new AppBadgeFetcher();
   /**
    * Listener callbacks are posted here, so listeners receive updates on the main thread whichever
    * thread started the refresh.
    */
   public static final Handler mainHandler = new Handler(Looper.getMainLooper());
   public static final Handler workHandler = new Handler(HandlerThreadImpl.getInstance().generateBusinessHandlerThread("com.vivo.appsuggestion.component", "appBadgeHelper").getLooper());
   /**
    * Iterated as a snapshot, so a listener added or removed during a refresh only takes part in
    * the next one.
    */
   public static final CopyOnWriteArrayList<AppBadgeChangeListener> listeners = new CopyOnWriteArrayList<>();
   // message counts keyed by "packageName|userId"
   public static final ConcurrentHashMap<String, Integer> msgNumMap = new ConcurrentHashMap<>();
   public static final CopyOnWriteArrayList<AppBadgeChangeListener> pendingListeners = new CopyOnWriteArrayList<>();
   public static volatile boolean enabled;
   public static final BroadcastReceiver mgsNumUpdateReceiver = new BroadcastReceiver() {
      @Override
      public final void onReceive(Context context, Intent intent) {
         if(intent != null) {
            // handled on the worker thread
            AppBadgeHelper.workHandler.post(() -> {
               // The counts are read again from the provider and every listener is refreshed.
               LinkedHashMap<String, Integer> nums = queryNotificationNums();
               // Calling putAll before retainAll turns the map into the new snapshot without
               // emptying it first, so concurrent readers never miss a key that is still present.
               // Keys absent from the new query are removed afterwards, and their badges then read
               // as 0.
               msgNumMap.putAll(nums);
               msgNumMap.keySet().retainAll(nums.keySet());
               refreshAllBadges();
            });
         }

      }
   };
   public static final BadgeFetcher.SwitchListener switchListener = new BadgeFetcher.SwitchListener() {
      @Override
      public final void onSwitchStateChanged(String pkg, int userId, boolean isOpen) {
         Intrinsics.checkNotNullParameter(pkg, "pkg");
         // Uses the same key format as queryNotificationNums, e.g. pkg "a.b" with userId 10 looks
         // up "a.b|10"; no entry means a count of 0.
         String switchKey = pkg + '|' + userId;
         Integer msgNum = AppBadgeHelper.msgNumMap.get(switchKey);
         if(msgNum == null) {
            msgNum = 0;
         }

         ItemInfo itemInfo = new ItemInfo();
         itemInfo.setPackageName(pkg);
         itemInfo.setUserId(userId);
         itemInfo.setType(1);
         // The callback's isOpen is used directly as the enabled state, whereas the refresh paths
         // ask badgeFetcher.isAppBadgeEnabled.
         AppBadgeInfo badgeInfo = new AppBadgeInfo(itemInfo, isOpen, 0, msgNum.intValue());
         AppLog.d("AppBadgeHelper", "onSwitchStateChange, switchKey = " + switchKey + ", msgNum = " + msgNum + ", isOpen = " + isOpen);
         AppBadgeHelper.dispatchBadgeChange(badgeInfo);
      }

      @Override
      public final void onRefresh() {
         AppBadgeHelper.refreshAllBadges();
      }
   };

   /**
    * Returns a fresh map keyed "pkg|userId" in cursor order. Rows with isQuickApp = 1 are skipped,
    * a null pkg becomes "", and a repeated key keeps the last row. A null cursor or an error while
    * reading gives an empty or partial map instead of an exception.
    */
   public static LinkedHashMap<String, Integer> queryNotificationNums() {
      LinkedHashMap<String, Integer> map = new LinkedHashMap<>();

      try {
         Uri uri = Uri.parse(APP_NUMBER_URI);
         Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
         // A blocking query with no projection, selection or sort, so all rows and columns come
         // back.
         Cursor cursor = context.getContentResolver().query(uri, (String[])null, (String)null, (String[])null, (String)null);
         if (cursor != null) {
            Closeable closeable = cursor;

            try {
               Cursor it = (Cursor)closeable;

               try {
                  while(it.moveToNext()) {
                     int pkgIndex = it.getColumnIndex("pkg");
                     int clazzIndex = it.getColumnIndex("class");
                     int userIdIndex = it.getColumnIndex("userId");
                     int isQuickAppIndex = it.getColumnIndex("isQuickApp");
                     int numIndex = it.getColumnIndex("num");
                     String pkg = it.getString(pkgIndex);
                     if (pkg == null) {
                        pkg = "";
                     }
                     it.getString(clazzIndex);
                     int userId = it.getInt(userIdIndex);
                     int num = it.getInt(numIndex);
                     // quick apps are not counted
                     if (it.getInt(isQuickAppIndex) == 1) {
                        continue;
                     }
                     map.put(pkg + '|' + userId, num);
                  }
               } catch (Throwable error) {
                  AppLog.error("AppBadgeHelper", "error is:", error);
               } finally {
                  try {
                     it.close();
                  } catch (Throwable closeError) {
                     AppLog.error("AppBadgeHelper", "close cursor err:", closeError);
                  }
               }

               Unit unit = Unit.INSTANCE;
            } catch (Throwable cause) {
               try {
                  throw cause;
               } finally {
                  AppContextHolder.closeFinally(closeable, cause);
               }
            }
            AppContextHolder.closeFinally(closeable, null);
         }
      } catch (Exception exception) {
         AppLog.error("AppBadgeHelper", "queryAppsBridgeNum error: " + exception.getMessage());
      }

      AppLog.d("AppBadgeHelper", "queryAppsBridgeNum, result = " + map);
      return map;
   }

   /**
    * True only when both the app's badge switch and its notifications are on for the resolved
    * user. userId 999 is passed as the private flag, and a null package name fails the check after
    * resolving.
    */
   public static boolean shouldShowBadge(ItemInfo itemInfo) {
      Intrinsics.checkNotNullParameter(itemInfo, "itemInfo");
      String pkgName = itemInfo.getPackageName();
      boolean isPrivate = itemInfo.getUserId() == 999;
      int resolvedUserId = AppLabelUtils.getResolvedUserId(context, pkgName, isPrivate);
      Intrinsics.checkNotNull(pkgName);
      return badgeFetcher.isAppBadgeSwitchOpen(resolvedUserId, pkgName) && badgeFetcher.isAppNotificationEnabled(resolvedUserId, pkgName);
   }

   /**
    * For each listener, posts one main-thread callback with a one-element list for each care item
    * that AppContextHolder.isSameItem matches with badgeInfo's item. Null care items are skipped,
    * and a listener that matches twice is called twice.
    */
   public static void dispatchBadgeChange(AppBadgeInfo badgeInfo) {
      Iterator<AppBadgeChangeListener> listenerIt = listeners.iterator();

      while(true) {
         while(listenerIt.hasNext()) {
            AppBadgeChangeListener listener = listenerIt.next();
            Iterator<ItemInfo> careIt = listener.getCareInfo().iterator();

            while(careIt.hasNext()) {
               ItemInfo itemInfo = careIt.next();
               if (itemInfo != null && badgeInfo.getItemInfo() != null && AppContextHolder.isSameItem(itemInfo, badgeInfo.getItemInfo())) {
                  mainHandler.post(() -> listener.onAppBadgeChange(java.util.Collections.singletonList(badgeInfo)));
               }
            }
         }

         return;
      }
   }

   /**
    * Builds one badge per care item in list order, from the cached count (0 if absent) and
    * badgeFetcher.isAppBadgeEnabled. It posts them together as one AppBadgeNotifyTask with 1 as
    * the last argument, where refreshAllBadges passes 0.
    */
   public static void refreshListenerBadges(AppBadgeChangeListener listener) {
      ArrayList<AppBadgeInfo> badgeInfos = new ArrayList<>();

      ItemInfo itemInfo;
      AppBadgeInfo badgeInfo;
      for(Iterator<ItemInfo> careIt = listener.getCareInfo().iterator(); careIt.hasNext(); badgeInfos.add(badgeInfo)) {
         itemInfo = careIt.next();
         Integer num = msgNumMap.get(itemInfo.getPackageName() + '|' + itemInfo.getUserId());
         int msgNum = num == null ? 0 : num;
         String pkgName = itemInfo.getPackageName();
         boolean isPrivate = itemInfo.getUserId() == 999;
         int resolvedUserId = AppLabelUtils.getResolvedUserId(context, pkgName, isPrivate);
         Intrinsics.checkNotNull(pkgName);
         boolean isEnabled = badgeFetcher.isAppBadgeEnabled(resolvedUserId, pkgName);
         badgeInfo = new AppBadgeInfo(itemInfo, isEnabled, 0, msgNum);
      }

      mainHandler.post(new AppBadgeNotifyTask(listener, badgeInfos, 1));
   }

   /**
    * Writes the desktop badge switch for the resolved user, with userId 999 passed as the private
    * flag.
    */
   public static void setSwitchState(ItemInfo itemInfo, boolean isOpen) {
      String pkgName = itemInfo.getPackageName();
      boolean isPrivate = itemInfo.getUserId() == 999;
      int resolvedUserId = AppLabelUtils.getResolvedUserId(context, pkgName, isPrivate);
      Intrinsics.checkNotNull(pkgName);
      badgeFetcher.setDesktopBadgeSwitch(pkgName, resolvedUserId, isOpen);
   }
   // fillAppBridgeInfo for List<ShowItemInfo>
   public static void queryAppBridgeInfo(ArrayList<ShowItemInfo> showItemInfos) {
      // Queries the provider on the caller's thread without touching msgNumMap. Each ShowItemInfo
      // is changed in place: it first gets an AppBridgeInfo(false, 0, 0) if it has none, and items
      // without a provider row get a count of 0.
      AppLog.d(TAG, "queryAppBridgeInfo start");
      LinkedHashMap<String, Integer> mNumMap = new LinkedHashMap<>();
      mNumMap.putAll(queryNotificationNums());

      for (ShowItemInfo showItem: showItemInfos) {
         ItemInfo itemInfo = showItem.getItemInfo();
         if (showItem.getAppBridgeInfo() == null) {
            showItem.setAppBridgeInfo(new AppBridgeInfo(false, 0, 0));
         }
         AppBridgeInfo info = showItem.getAppBridgeInfo();
         if (info != null) {
            // The global setting is checked first, so when it is off shouldShowBadge is not called
            // and open is false.
            info.setOpen(badgeFetcher.isAllBadgeEnabled() && shouldShowBadge(itemInfo));
         }

         String key = itemInfo.getPackageName() + '|' + itemInfo.getUserId();
         info = showItem.getAppBridgeInfo();
         if (info != null) {
            Integer msgNum = mNumMap.get(key);
            if (msgNum == null) {
               msgNum = 0;
            }
            info.setMsgNum(msgNum);
         }
      }

      AppLog.d(TAG, "queryAppBridgeInfo finish");
   }

   /**
    * Sends each listener its whole care list in one task, reading counts from msgNumMap rather
    * than from the provider.
    */
   public static void refreshAllBadges() {
      Iterator<AppBadgeChangeListener> listenerIt = listeners.iterator();

      while(listenerIt.hasNext()) {
         AppBadgeChangeListener badgeListener = listenerIt.next();
         ArrayList<AppBadgeInfo> infos = new ArrayList<>();

         Iterator<ItemInfo> careIt = badgeListener.getCareInfo().iterator();
         while(careIt.hasNext()) {
            ItemInfo itemInfo = careIt.next();
            Integer num = msgNumMap.get(itemInfo.getPackageName() + '|' + itemInfo.getUserId());
            int msgNum = num == null ? 0 : num;
            String pkgName = itemInfo.getPackageName();
            boolean isPrivate = itemInfo.getUserId() == 999;
            int resolvedUserId = AppLabelUtils.getResolvedUserId(context, pkgName, isPrivate);
            Intrinsics.checkNotNull(pkgName);
            boolean isEnabled = badgeFetcher.isAppBadgeEnabled(resolvedUserId, pkgName);
            infos.add(new AppBadgeInfo(itemInfo, isEnabled, 0, msgNum));
         }

         mainHandler.post(new AppBadgeNotifyTask(badgeListener, infos, 0));
      }

   }

   /**
    * getCareInfo is iterated on whichever thread refreshes or dispatches, which may be
    * workHandler's, while dispatchBadgeChange delivers onAppBadgeChange on the main thread.
    */
   public interface AppBadgeChangeListener {
      List<ItemInfo> getCareInfo();
      void onAppBadgeChange(List<AppBadgeInfo> infos);
   }
}

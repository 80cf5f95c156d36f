package com.vivo.vipc.consumer.api;

import common.AppContextHolder;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import nuwa.NuwaTag;

import app.livedata.LiveDataManager;

/**
 * 卡片View对象，view的曝光状态通过发布者的 content provider 发送给发布者。
 */
public class NuwaView {

    private final View view;
    private final NuwaTag nuwaTag;

    public NuwaView(View view, NuwaTag nuwaTag) {
        this.view = view;
        this.nuwaTag = nuwaTag;
    }

    public View getView() {
        return view;
    }

    /**
     * 发送给发布者View的曝光状态。
     * @param isVisible
     */
    public void sendExposureStatus(boolean isVisible) {
        ContentValues values = new ContentValues();
        values.put("exposure", isVisible);
        values.put("nuwaJsonContent", nuwaTag.nuwaJsonContent);
        LiveDataManager manager = LiveDataManager.instance;
        Context context = view.getContext();
        String producerPkg = nuwaTag.producerPkg;
        String bizId = nuwaTag.bizId;
        int cmd = nuwaTag.cmd;
        AppContextHolder.logInfo("LiveDataMananger", "sendEvent : " + producerPkg + "," + bizId + "," + cmd
                + ",___NUWA_VIEW_ON_EXPOSURE");
        String authority = producerPkg + ".vipc";
        Uri uri = Uri.parse("content://" + authority + "/send_vipc_event").buildUpon()
                .appendQueryParameter("bizId", bizId)
                .appendQueryParameter("cmd", "" + cmd)
                .appendQueryParameter("event", "___NUWA_VIEW_ON_EXPOSURE")
                .appendQueryParameter("fromPkgName", manager.getFromPkgName(context))
                .build();
        ContentProviderClient client = null;
        try {
            // An unstable client means a crash in the producer's process does not take this
            // process down with it.
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            // A null client means no provider exists under that authority, and the event is
            // dropped without a log.
            if (client != null) {
                client.update(uri, values, null, null);
            }
        } catch (UnsatisfiedLinkError e) {
            AppContextHolder.logError("LiveDataMananger", "dofetch: error=" + e);
        } catch (Exception e) {
            AppContextHolder.logErrorWithThrowable("LiveDataMananger", "dofetch: exception=" + e.getMessage(), e);
        } finally {
            // Release runs in finally so the client is freed even when update throws.
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    AppContextHolder.logError("LiveDataMananger", "dofetch: closeUnstableContentProvider:" + e);
                }
            }
        }
    }
}

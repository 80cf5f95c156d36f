/*
 * Acts as a change listener that turns delivered data into a card view inside a container. It
 * reacts only to the cmd set through setCmd. On a successful record it builds the view through
 * ConsumerManager, keeps it in mCardView, then calls the doSuccess hook; on a failed record it
 * calls doError. Subclasses override the two hooks.
 */
package com.vivo.vipc.livedata;

import common.AppContextHolder;

import android.content.Context;
import android.view.ViewGroup;

import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.consumer.api.NuwaView;

/**
 * 该类是适配数据输出到界面的常用模式类。
 * 
 */
public class NuwaAdapter implements LiveData.ChangedListener {

    private Integer mAcceptCmd = null;
    protected NuwaView mCardView;
    private Context context;
    private ViewGroup mAppletContainer;

    private static final String TAG = "NuwaAdapter";

    public NuwaAdapter(Context context,ViewGroup container)
    {
        this.context = context;
        this.mAppletContainer = container;
    }

    public boolean accept(int cmd) {
        // Until setCmd is called, every cmd is rejected.
        if(mAcceptCmd == null){
            return false;
        }
        if(mAcceptCmd.intValue() == cmd){
            return true;
        }
        return false;
    }

    /**
     * 创建view
     */
    public NuwaView createCardView(LiveData data,ViewGroup container) {
        NuwaView view = null;

        // Passing null depends on an existing ConsumerManager instance. With none, this logs and
        // returns no view.
        ConsumerManager consumerManager = ConsumerManager.getInstance(null);
        if (consumerManager == null)
        {
            AppContextHolder.logError(TAG, "consumerManager null");
            return null;
        }
        view = consumerManager.createAndBindCard(context, container, data);
        return view;
    }

    /**
     * 清除view
     */
    public void despose() {
        // Drops only the reference to the view; the container is left untouched.
        mCardView = null;
    }

    public NuwaView getNuwaView()
    {
        return mCardView;
    }

    /**
     * fetch error call
     */
    public void doError(LiveData item,ViewGroup container) {
    }

    /**
     * fetch succes call
     */
    public void doSuccess(LiveData item,ViewGroup container) {
    }

    /**
     * data change call
     */
    @Override
    public final void onChanged(int cmd, LiveData data) {
        AppContextHolder.logInfo(TAG, "onChanged(), cmd = " + cmd + ", data = " + data);
        if (data.isSuccess()) {
            // Each successful change replaces mCardView. It is null when no ConsumerManager is
            // available.
            mCardView = createCardView(data,mAppletContainer);
            doSuccess(data,mAppletContainer);
        } else {
            doError(data,mAppletContainer);
        }
    }

    public void setCmd(int cmd){
        mAcceptCmd = cmd;
    }
}

/*
 * Defines the abstract serializable record that carries data between producer and consumer,
 * together with its status, listener and error-code types. Success is decided only by the error
 * code. getStatus builds on that and reports ERROR for any failed record, whatever mStatus holds.
 * The static factories all build NuwaLiveDataItem instances: one copies a record, one makes an
 * error record, one seeds cmd and schema, one is plain.
 */
package com.vivo.vipc.livedata;

import android.text.TextUtils;

import com.vivo.vipc.producer.api.NuwaJsonContent;

import java.io.Serializable;

import org.json.JSONObject;

import app.livedata.NuwaLiveDataItem;

/**
 * livedata数据基类，
 */
public abstract class LiveData implements Serializable {

    /**
     * 状态
     */
    protected Status mStatus;

    /**
     * 获取更新状态
     */
    public Status getStatus() {
        // Starts from ERROR so a failed record never exposes a stale stored status.
        Status result = Status.ERROR;
        if (isSuccess()) {
            result = mStatus;
        }
        return result;
    }

    /**
     * 获取UUID
     */
    public abstract Long getId();

    /**
     * 获取生产pkg
     */
    public abstract String getPackageName();

    /**
     * 获取uri
     */
    public abstract String getSchema();

    /**
     * 获取版本信息
     */
    public abstract int getVersion();

    /**
     * 获取更新时间
     */
    public abstract long getUpdateTime();

    /**
     * 获取命令号
     */
    public abstract int getCmd();

    /**
     * 获取data
     */
    public abstract String getDataAsString();

    /**
     * 获取json
     */
    public abstract JSONObject getDataAsJSONObject();

    /**
     * 获取blob
     */
    public abstract byte[] getDataAsBlob();

    /**
     * 获取nuwa
     */
    public abstract NuwaJsonContent getDataAsNuwaJsonContent();

    public abstract String getNuwaLayoutPath();

    /**
     * 是否成功
     */
    public boolean isSuccess() {
        // Only code 0 (SUCCESS) counts as success; every other code, including UNKNOW (-1), is a
        // failure.
        return getErrorCode() == LiveData.ErrorCode.SUCCESS;
    }

    /**
     * 设置nuwa
     */
    public abstract LiveData setData(NuwaJsonContent nuwaJsonContent);

    public abstract LiveData setData(JSONObject json);
    public abstract LiveData setData(String text);
    public abstract LiveData setData(byte[] blob);

    /**
     *获取错误码
     */
    public abstract int getErrorCode();
    /**
     * 获取错误信息
     */
    public abstract String getErrorMessage();

    /**
     * 更新状态
     */
    public enum Status {
        /**
         * data is new.
         */
        NEW,

        /**
         * data is updated.
         */
        UPDATED,

        /**
         * data is deleted.
         */
        DELETE,

        /**
         * get data error.
         */
        ERROR
    }

    /**
     * data get call back
     */
    public interface GetListener {
        void onGet(boolean changed,LiveData data);
    }

    /**
     * data changed
     */
    public interface ChangedListener {
        void onChanged(int cmd, LiveData data);

    }

    /**
     * Zero means success and all failures are negative.
     */
    public interface ErrorCode {
        int SUCCESS                 = 0;
        int UNKNOW                  = -1;
        int ERROR_C                 = -2;
        int ERROR_P                 = -3;
        int ERROR_C_APPLICATION_IS_DEAD   = -4; // 应用已死亡
        int ERROR_FIND_PROCUDER_FAIL      = -5; // 无法找到生产者
        int ERROR_C_TIME_OUT              = -6; // 调用超时
    }

    /**
     * 复制一个LiveData
     */
    public static LiveData copy(LiveData data)
    {
        // The cast means copy only accepts NuwaLiveDataItem instances; any other subclass throws
        // ClassCastException.
        return new NuwaLiveDataItem((NuwaLiveDataItem)data);
    }

    /**
     * 创建livedata
     */
    public static LiveData obtain(int errorCode, String errorMessage,
                                  Exception exception) {
        NuwaLiveDataItem item = new NuwaLiveDataItem();
        // Identity and data fields are reset so an error record carries no payload: recordId -1
        // and updateTime 0.
        item.packageName = null;
        item.recordId = -1L;
        item.updateTime = 0L;
        item.data = null;
        item.errorCode = errorCode;
        StringBuilder builder;
        // The message text is errorMessage, a newline, then the exception's string. For example
        // ("timeout", e) gives "timeout\n" + e.toString(). If errorMessage is empty, only the
        // exception's string is kept; a null exception appends the text "null".
        if (TextUtils.isEmpty(errorMessage)) {
            builder = new StringBuilder("");
        } else {
            builder = new StringBuilder();
            builder.append(errorMessage);
            builder.append("\n");
        }
        item.errorMessage = builder.append(exception).toString();
        return item;
    }

    public static LiveData obtain(int cmd, String schema)
    {
        // Built the same way as the no-argument obtain, then cmd and schema are filled in.
        NuwaLiveDataItem item = new NuwaLiveDataItem(0, null);
        item.cmd = cmd;
        item.schema = schema;
        return item;
    }

    public static LiveData obtain()
    {
        return new NuwaLiveDataItem(0, null);
    }
}

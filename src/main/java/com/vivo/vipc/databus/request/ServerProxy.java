/*
 * Bridges a Server to clients through content-observer notifications and shared Storage. After
 * register, onChange accepts notices on the server URI, reads the client's request from the
 * storage named in the notice, runs it through the Server, writes the Response into this server's
 * own storage and notifies the client URI with action RETURN_DATA. notifyChange and notifyData
 * push notices to clients that did not ask, and notifyData first stores a Response. Storage and
 * parsing failures go to Server.onError. Handling runs on the scheduler's io executor unless
 * register was called with async false.
 */
package com.vivo.vipc.databus.request;

import logging.LogUtil;

import android.content.UriMatcher;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.Bus;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.ParcelHelp;

import java.util.HashMap;

public class ServerProxy extends ContentObserver implements Bus {
    private static final String TAG = "ServerProxy";
    /**
     * Matched by mMatcher in onChange; its authority is also the storage and notification
     * authority used by notifyChange and notifyData.
     */
    private Uri serverUri;
    private String mSchema;
    /**
     * Key of this server's own Storage: replies and pushed data are written there, and clients
     * receive it as the storage query parameter.
     */
    private String mStorageKey;
    private UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private Server mServer;
    /**
     * Content provider package name plus .vipc; register refuses to observe unless a provider with
     * this authority exists.
     */
    private  String mTargetAuthority;
    /**
     * Decides whether onReceive hands work to the io executor; register sets it, and it starts as
     * true.
     */
    private boolean async = true;

    /**
     * Checks schema, storage key and provider package through BusUtil.checkString, then builds
     * serverUri from the authority and schema under path data_bus_server with match code 1; any
     * other URI gives UriMatcher.NO_MATCH (-1), which onChange rejects.
     */
    private ServerProxy(Server server,Handler handler) {
        super(handler);
        this.mServer = server;
        mSchema = server.getSchema();
        BusUtil.checkString(mSchema, "the schema of server can not be null");
        mStorageKey = server.getStorage();
        BusUtil.checkString(mStorageKey, "the storage of server can not be null");
        String pkg = server.getContentProviderPkgName();
        BusUtil.checkString(pkg, "contentProviderPkgName can not be null");
        mTargetAuthority = pkg + ".vipc";
        serverUri = BusUtil.build(mTargetAuthority, mSchema, "data_bus_server").build();
        mMatcher.addURI(serverUri.getAuthority(), serverUri.getPath(), 1);
    }

    public static ServerProxy create(Server server){
        // With a null Handler, ContentObserver calls onChange directly on the thread delivering
        // the notice instead of posting it.
        return create(server,null);
    }

    public static ServerProxy create(Server server, Handler handler) {
        BusUtil.checkNull(server,"server can not be null");
        return new ServerProxy(server, handler);
    }


    /**
     * Builds the client-side URI under path data_bus_client; storage is always this server's key,
     * so the notice names the storage the server wrote to, and keyword names the entry.
     */
    private Uri buildClientUri(String schema, String clientInitSign, String clientReqKeyword, String targetAuth, String action) {
        return BusUtil.build(targetAuth, schema, "data_bus_client")
                .appendQueryParameter("schema", schema)
                .appendQueryParameter("action", action)
                .appendQueryParameter("storage", mStorageKey)
                .appendQueryParameter("keyword", clientReqKeyword)
                .appendQueryParameter("sign", clientInitSign)
                .build();
    }

    /**
     * Only requests whose version header equals bus/1.0.0 reach Server.process. A mismatch yields
     * error -4 and the request is not recycled, while an exception thrown by process yields -2.
     * After processing the request is recycled, so callers must not reuse it.
     */
    private Response proceed(Param request) {
        Response response;
        String clientVersion = (String) request.getHeaders().get("version");
        if (!TextUtils.equals(clientVersion, "bus/1.0.0")) {
            String errMsg = "server proceed Version incompatible!! clientVersion=" + clientVersion
                    + ", serverVersion=bus/1.0.0";
            LogUtil.error(TAG,errMsg);
            response = Response.obtainError(-4,errMsg);
        } else {
            try {
                response = mServer.process(request);
            } catch (Throwable e) {
                String errMsg = "server proceed request exception: " + e.getMessage();
                LogUtil.error(TAG,errMsg);
                response = Response.obtainError(-2,errMsg);
            }
            // A null from process goes to BusUtil.checkNull; it is not turned into an error
            // response here.
            BusUtil.checkNull(response, "the schema:" + mSchema + " of Server's method process can not return a null response");
            request.recycle();
        }
        return response;
    }


    /**
     * Handles one request: read it from the storage named by the sender, process it, store the
     * reply and notify. Each failure returns early after Server.onError, and no client notice is
     * sent then.
     */
    private void realReceive(String darkMagic, String targetAuth, String schema, String clientInitSign, String clientReqKeyword) {
        LogUtil.debug(TAG,"server onReceive authority=" + targetAuth + ", schema=" + schema + ", clientInitSign="
                + clientInitSign + ", clientReqKeyword=" + clientReqKeyword + ", storage=" + darkMagic + ", serverUri=" + serverUri+", obj="+ServerProxy.this);
        Storage serverStorage = BusConfig.getStorage(darkMagic);
        if(serverStorage == null){
            String errMsg = "server onReceive schema=" + schema + ", can't not find realStorage " + darkMagic;
            LogUtil.error(TAG,errMsg);
            mServer.onError(-5, errMsg);
            return;
        }

        // take is tried first for a parcelled Param; takeComplex is queried for a Bundle only when
        // take gives null, so response is non-null below only in that case.
        byte[] ask = serverStorage.take(targetAuth, schema, clientReqKeyword);

        Bundle response = null;
         //再尝试从Bundle解析
        if(ask == null){
            response = serverStorage.takeComplex(targetAuth, schema, clientReqKeyword);
            if (response == null) {
                String errMsg = "server onReceive resultData=null&&complexData=null , storage=" + darkMagic
                        + ", authority=" + targetAuth + ", schema=" + schema + ", clientReqKeyword="
                        + clientReqKeyword;
                LogUtil.error(TAG,errMsg);
                mServer.onError(-5, errMsg);
                return;
            }
        }
        // A Param is unparcelled only when the byte read succeeded; otherwise it stays null until
        // the Bundle fallback.
        Param serverRequestParam = (ask!= null ? (Param) ParcelHelp.getParcelable(Param.class, ask) : null);
        LogUtil.debug(TAG,"server onReceive first query resultData=" + ask + ", second query complexData="+response +", param="+serverRequestParam);


        //尝试做兼容的处理
        if(serverRequestParam == null && response != null){
            HashMap<String, String>  headers = new HashMap<>();
            headers.put("version", "bus/1.0.0");
            serverRequestParam = Param.obtain(headers,null,response);
        }

        if(serverRequestParam == null){
            String errMsg = "server onReceive take param error!!! authority=" + targetAuth + ", schema=" + schema
                    + ", clientReqKeyword=" + clientReqKeyword;
            LogUtil.error(TAG,errMsg);
            mServer.onError(-5, errMsg);
            return;
        }

        // Replies go into this server's storage, not the one named in the request; the notice
        // later tells the client this key.
        Storage clientStorage = BusConfig.getStorage(mStorageKey);
        if(clientStorage == null){
            String errMsg = "server onReceive can't not find realStorage=" + mStorageKey + ", authority=" + targetAuth + ", schema=" + schema
                    + ", clientReqKeyword=" + clientReqKeyword;
            LogUtil.error(TAG,errMsg);
            mServer.onError(-7, errMsg);
            return;
        }
        // Reply key: when the request keyword equals the sign, the sign is reused; otherwise a
        // random key is drawn. Since onChange turns an empty keyword into the sign, a notice with
        // sign s1 and no keyword gets its reply under s1, while sign s1 with keyword k2 gets a new
        // random key.
        String serverInitReqKeyWord = clientInitSign;
        if(!TextUtils.equals(clientInitSign,clientReqKeyword)){
            serverInitReqKeyWord = BusUtil.getRandomStr(schema);
        }

        Response serverResponse = proceed(serverRequestParam);
        boolean putSuccess = false;
        if(serverResponse != null) {
            // A Response holding a Bundle is stored with putComplex; otherwise the whole Response
            // is parcelled and stored as bytes.
            if (serverResponse.getComplexData() != null) {
                putSuccess = clientStorage.putComplex(targetAuth, schema, serverInitReqKeyWord, serverResponse.getComplexData());
            } else {
                putSuccess = clientStorage.put(targetAuth, schema, serverInitReqKeyWord, ParcelHelp.parcelData(serverResponse));
            }
        }
        if(putSuccess){
            // The notice carries both the original sign and the key under which the reply was
            // stored.
            Uri serverDataUri = buildClientUri(schema, clientInitSign, serverInitReqKeyWord, targetAuth, "RETURN_DATA");
            LogUtil.debug(TAG,"server handle request and put response data successfully. response=" + serverResponse + ", clientReqKeyword=" + clientReqKeyword
                    + ", notify clientUri=" + serverDataUri);
            BusConfig.notifyChange(BusConfig.getApplicationContext(), serverDataUri);
        } else {
            String errMsg = "server onReceive put response failure, realStorage=" + mStorageKey + ", authority=" + targetAuth + ", schema=" + schema
                    + ", clientReqKeyword=" + clientReqKeyword;
            LogUtil.error(TAG,errMsg);
            mServer.onError(-7, errMsg);
        }
    }

    /**
     * Sends a NOTIFY_ONLY notice without storing anything; one random string serves as both sign
     * and keyword, and the authority is this server's own.
     */
    public final void notifyChange() {
        //当前没有数据，数据发生了改变（当前应该叫通知更为合适）
        String serverSchemaId = mSchema;
        String serverInitSign = BusUtil.getRandomStr(serverSchemaId);
        Uri clientUri = buildClientUri(serverSchemaId, serverInitSign, serverInitSign, serverUri.getAuthority(), "NOTIFY_ONLY");
        LogUtil.debug(TAG,"server notifyChange clientUri=" + clientUri);
        BusConfig.notifyChange(BusConfig.getApplicationContext(), clientUri);
    }

    /**
     * Stores the response in this server's storage under a random sign, then sends a NOTIFY_DATA
     * notice using that sign as both sign and keyword; if storing fails, Server.onError gets -7
     * and no notice is sent.
     */
    public final void notifyData(final Response response) {
        //向客户端发送数据更新通知，并携带数据
        String serverSchemaId = mSchema;
        Storage storage = BusConfig.getStorage(mStorageKey);
        if(storage == null){
            String errMsg = "server notifyData Schema=" + mSchema + ", can't not find realStorage " + mStorageKey;
            LogUtil.error(TAG,errMsg);
            mServer.onError(-7, errMsg);
            return;
        }
        String serverSign = BusUtil.getRandomStr(serverSchemaId);
        String authority = serverUri.getAuthority();
        boolean post = false;
        // When a Bundle is present, only the Bundle is stored and the rest of the Response is not
        // parcelled.
        Bundle bundle = response.getComplexData();
        if (bundle == null) {
            post = storage.put(authority, serverSchemaId, serverSign, ParcelHelp.parcelData(response));
        } else {
            post = storage.putComplex(authority, serverSchemaId, serverSign, bundle);
        }
        if (!post) {
            String errMsg = "server notifyData put data Schema=" + mSchema + ", Storage=" + mStorageKey + ", result=" + post;
            LogUtil.debug(TAG,errMsg);
            mServer.onError(-7, errMsg);
            return;
        }
        Uri clientUri = buildClientUri(serverSchemaId, serverSign, serverSign, authority, "NOTIFY_DATA");
        LogUtil.debug(TAG,"server notifyData result=" + post + ", clientUri=" + clientUri );
        BusConfig.notifyChange(BusConfig.getApplicationContext(), clientUri);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Only the exact server URI path is accepted; UriMatcher ignores query parameters when
        // matching.
        if (mMatcher.match(uri) == -1) {
            LogUtil.error(TAG,"server onChange uri not match!!");
            return;
        }
        String targetAuth = uri.getAuthority();
        String schema = uri.getQueryParameter("schema");
        String clientInitSign = uri.getQueryParameter("sign");
        String darkMagic = uri.getQueryParameter("storage");
        String clientReqKeyword = uri.getQueryParameter("keyword");
        // schema, sign and storage are required; keyword is optional and falls back to the sign
        // below.
        if(TextUtils.isEmpty(schema) || TextUtils.isEmpty(clientInitSign) || TextUtils.isEmpty(darkMagic)){
            LogUtil.error(TAG,"server onchange error param schema=" + schema + ", clientInitSign="
                    + clientInitSign + ", storage=" + darkMagic + ", serverUri=" + serverUri+", obj="+ServerProxy.this);
            return;
        }
        if(TextUtils.isEmpty(clientReqKeyword)){
            clientReqKeyword = clientInitSign;
        }
        onReceive(darkMagic, targetAuth, schema, clientInitSign, clientReqKeyword);
    }

    public void onReceive(final String darkMagic, final String targetAuth, final String schema, final String clientInitSign, final String clientReqKeyword) {
        // With async, realReceive runs on the io executor, so the thread delivering the notice is
        // not held up by storage access or Server.process.
        if(async) {
            BusConfig.getScheduler().io().execute(new Runnable() {
                @Override
                public void run() {
                    realReceive(darkMagic, targetAuth, schema, clientInitSign, clientReqKeyword);
                }
            });
        } else {
            realReceive(darkMagic, targetAuth, schema, clientInitSign, clientReqKeyword);
        }
    }



    /**
     * Returns false without observing when no provider for mTargetAuthority exists. Otherwise it
     * stores async and observes only serverUri itself, because descendants are excluded.
     */
    public final boolean register(boolean async) {
        if(!VipcDbConstants.checkProviderExist(BusConfig.getApplicationContext(), mTargetAuthority)){
            LogUtil.error(TAG,"server register fail:can't not find target VipcProvider for " + mTargetAuthority);
            return false;
        }
        this.async = async;
        BusConfig.registerContentObserver(serverUri, false, this);
        LogUtil.debug(TAG,"server register observer for serverUri=" + serverUri+", obj="+ ServerProxy.this);
        return true;
    }



    /**
     * Stops all notices to this observer; a later register can observe again.
     */
    public final void unRegister() {
        BusConfig.unregisterContentObserver(this);
        LogUtil.debug(TAG,"server unRegister observer for serverUri=" + serverUri+", obj="+ ServerProxy.this);
    }

}

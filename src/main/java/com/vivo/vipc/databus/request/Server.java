package com.vivo.vipc.databus.request;

/**
 * The app's handler of one schema, run by ServerProxy: it answers each request with process, and
 * hears of requests it could not get or answer through onError (codes as in Response).
 */
public interface Server {
    String getSchema();

    /** Key of the storage the responses are put in. */
    String getStorage();

    /** Package whose VipcProvider (authority "pkg.vipc") carries this server's URIs. */
    String getContentProviderPkgName();

    Response process(Param param);

    void onError(int code, String message);
}

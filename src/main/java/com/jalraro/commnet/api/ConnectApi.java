/*
 * Logs a user into or out of a remote connection and keeps the app's connected flag in step with
 * the server's answer. Both public calls pick a URL, tell the listener a request is starting,
 * cancel pending AQuery requests, attach basic-auth credentials, and send the request to one
 * shared callback. That callback parses the JSON reply into ApiDao. A "logged_in" value of "yes"
 * or "no" is written to PrefUtils and reported as true or false. A reply without that field is
 * reported as an error using the server's "error" text.
 */
package com.jalraro.commnet.api;

import android.content.Context;

import com.androidquery.auth.BasicHandle;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.jalraro.commnet.util.Constant;
import com.jalraro.commnet.util.PrefUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConnectApi extends BaseApi {
    private ApiResultListener resultListener;
    /**
     * Set by each call before the request starts, so it always holds the URL of the latest
     * request.
     */
    private String URL;

    public ConnectApi(Context context, ApiResultListener resultListener) {
        super(context);
        this.resultListener = resultListener;
    }

    /**
     * Acts as a toggle on the stored flag: if PrefUtils already says connected, it hits the
     * disconnect URL and ignores the username. Otherwise it appends it as the "username" query
     * parameter, e.g. CONNECT + "?username=user1".
     */
    public void callApiConnect(String username) {
        if (PrefUtils.isConnected(context)) {
            URL = Constant.URLApi.DISCONNECT;
        } else {
            URL = Constant.URLApi.CONNECT + "?username=" + username;
        }

        resultListener.onApiPreCall();
        // Cancels pending AQuery ajax requests so an older reply does not reach the shared
        // callback after this new request.
        aq.ajaxCancel();
        try {
            BasicHandle handle = new BasicHandle("YOUR_API_USER",
                    "YOUR_API_PASSWORD");
            aq.auth(handle);
            aq.ajax(URL, String.class, callback);
        } catch (Exception e) {
            // Only errors thrown while starting the request land here; failures of the request
            // itself arrive through the callback.
            resultListener.onApiResultError(e.getMessage());
        }
    }

    public void callApiDisconnect() {
        URL = Constant.URLApi.DISCONNECT;

        resultListener.onApiPreCall();
        aq.ajaxCancel();
        try {
            BasicHandle handle = new BasicHandle("YOUR_API_USER",
                    "YOUR_API_PASSWORD");
            aq.auth(handle);
            aq.ajax(URL, String.class, callback);
        } catch (Exception e) {
            resultListener.onApiResultError(e.getMessage());
        }
    }

    /**
     * Shared by both calls, so the connect and disconnect replies are handled the same way.
     */
    private AjaxCallback<String> callback = new AjaxCallback<String>() {
        @Override
        public void callback(String url,
                             String jsonString, AjaxStatus status) {

            if (jsonString != null) {


                try {
                    ApiDao apiDao = gson.fromJson(jsonString, ApiDao.class);
                    // Only the exact strings "yes" and "no" update the preference and notify the
                    // listener. Any other value leaves both untouched and the listener gets no
                    // result.
                    if (apiDao.getLoggedIn() != null) {
                        if (apiDao.getLoggedIn().equals("yes")) {
                            PrefUtils.setConnection(context, true);
                            resultListener.onApiResultOk(true);
                        } else if (apiDao.getLoggedIn().equals("no")) {
                            PrefUtils.setConnection(context, false);
                            resultListener.onApiResultOk(false);
                        }
                    } else {
                        resultListener.onApiResultError(apiDao.getError());
                    }
                } catch (Exception e) {
                    // Covers malformed JSON and a null apiDao, which Gson returns for an empty
                    // body, so the listener always gets this fixed message instead.
                    resultListener.onApiResultError("Oops, something went wrong. Please try again");
                }
            } else {
                // A null body means the request failed, so AQuery's status message is passed on.
                resultListener.onApiResultError(status.getMessage());
            }
        }

    };

    public interface ApiResultListener extends BaseApiResultListener {
        /**
         * Receives the new connected state that was just saved to preferences.
         */
        public void onApiResultOk(Boolean connected);
    }

    /**
     * Maps the reply's "logged_in" and "error" fields; loggedIn is null when the server omits it.
     */
    public class ApiDao {

        @SerializedName("logged_in")
        @Expose
        private String loggedIn;
        @Expose
        private String error;

        /**
         * @return The error
         */
        public String getError() {
            return error;
        }

        /**
         * @param error The error
         */
        public void setError(String error) {
            this.error = error;
        }

        public String getLoggedIn() {
            return loggedIn;
        }

        public void setLoggedIn(String loggedIn) {
            this.loggedIn = loggedIn;
        }

    }
}

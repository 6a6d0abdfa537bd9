/*
 * Changes the stored user's password on the server. callApiEditPassword reads the username from
 * PrefUtils to build the profile URL with a "_method=PUT" override. It then sends the current and
 * new password as form fields after notifying the listener and cancelling pending AQuery requests.
 * The callback parses the reply into ApiDao and treats only meta code "200" as success. Any other
 * code reports the server's meta message, and a missing body reports AQuery's status message.
 */
package com.jalraro.commnet.api;

import android.content.Context;

import com.androidquery.auth.BasicHandle;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.jalraro.commnet.util.Constant;
import com.jalraro.commnet.dao.MetaDao;
import com.jalraro.commnet.util.PrefUtils;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

public class EditPasswordApi extends BaseApi {
    private ApiResultListener resultListener;
    private String URL;

    public EditPasswordApi(Context context, ApiResultListener resultListener) {
        super(context);
        this.resultListener = resultListener;
    }

    /**
     * The username is read from preferences at call time, so the change always targets whoever is
     * stored as logged in.
     */
    public void callApiEditPassword(String oldPassword, String newPassword) {
        String email = PrefUtils.getUsername(context);
        // For a stored username "user1" the URL becomes PROFILE + "user1?_method=PUT"; the
        // override sits in the query string while the values are posted as form fields.
        URL = Constant.URLApi.PROFILE + email + "?_method=PUT";


        Map<String, Object> params = new HashMap<String, Object>();
        params.put("current_password", oldPassword);
        params.put("new_password", newPassword);

        resultListener.onApiPreCall();
        // Cancels pending AQuery requests so an earlier reply cannot reach this callback after the
        // new request starts.
        aq.ajaxCancel();
        try {
            BasicHandle handle = new BasicHandle("YOUR_API_USER",
                    "YOUR_API_PASSWORD");
            aq.auth(handle);
            aq.ajax(URL, params, String.class, callback);
        } catch (Exception e) {
            // Only errors thrown while starting the request come here; network failures come back
            // through the callback.
            resultListener.onApiResultError(e.getMessage());
        }
    }

    private AjaxCallback<String> callback = new AjaxCallback<String>() {
        @Override
        public void callback(String url,
                             String jsonString, AjaxStatus status) {
            if (jsonString != null) {


                try {
                    ApiDao apiDao = gson.fromJson(jsonString, ApiDao.class);
                    // The string match is exact, so only "200" counts as success; a missing meta
                    // throws and is caught below.
                    if (apiDao.getMeta().getCode().equals("200")) {
                        resultListener.onApiResultOk();
                    } else {
                        resultListener.onApiResultError(apiDao.getMeta().getMessage());
                    }
                } catch (Exception e) {
                    // Covers malformed JSON and a reply without meta; the exception's message is
                    // passed on as-is.
                    resultListener.onApiResultError(e.getMessage());
                }
            } else {
                resultListener.onApiResultError(status.getMessage());
            }
        }

    };


    public interface ApiResultListener extends BaseApiResultListener {
        public void onApiResultOk();
    }

    /**
     * Only the meta block of the reply is mapped; any other fields are ignored by Gson.
     */
    public class ApiDao {

        @Expose
        private MetaDao meta;

        /**
         * @return The meta
         */
        public MetaDao getMeta() {
            return meta;
        }

        /**
         * @param meta The meta
         */
        public void setMeta(MetaDao meta) {
            this.meta = meta;
        }

    }
}

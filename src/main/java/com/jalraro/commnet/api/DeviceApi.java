/*
 * Registers a device hash for a user on the server and removes it again. Both calls set the device
 * URL, build a form parameter map, notify the listener, cancel pending AQuery requests, attach
 * basic auth and send the map. Each call routes the reply to its own callback. Both callbacks
 * parse the JSON into ApiDao and judge success only by the meta code string. Registration accepts
 * "200" or "201"; deletion accepts only "204". Any other code is reported with the server's meta
 * message. A missing body, bad JSON or missing meta is reported through onApiResultError too.
 */
package com.jalraro.commnet.api;

import android.content.Context;

import com.androidquery.auth.BasicHandle;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.jalraro.commnet.util.Constant;
import com.jalraro.commnet.dao.MetaDao;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class DeviceApi extends BaseApi {
    private ApiResultListener resultListener;
    /**
     * Overwritten by each call, so it reflects only the latest request.
     */
    private String URL;


    public DeviceApi(Context context, ApiResultListener resultListener) {
        super(context);
        this.resultListener = resultListener;
    }

    /**
     * Sends the username and the device id, under the key "hash", to the device endpoint; the
     * reply goes to callback.
     */
    public void callApiDevice(String username, String deviceId) {

        URL = Constant.URLApi.DEVICE;


        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("hash", deviceId);
        // The type is fixed, so every device registered through this class is recorded as "gcm".
        params.put("type", "gcm");

        resultListener.onApiPreCall();

        // Cancels pending AQuery requests so an earlier reply cannot reach a callback after this
        // request starts.
        aq.ajaxCancel();
        try {
            BasicHandle handle = new BasicHandle("YOUR_API_USER",
                    "YOUR_API_PASSWORD");
            aq.auth(handle);
            // With a parameter map AQuery sends the values as a form POST rather than in the URL.
            aq.ajax(URL, params, String.class, callback);
        } catch (Exception e) {
            // Only exceptions raised while starting the request arrive here; request failures come
            // back through the callback.
            resultListener.onApiResultError(e.getMessage());
        }
    }

    /**
     * Handles only registration replies. For example, meta code "201" calls onApiResultOk(); any
     * other code, such as "400", passes meta.getMessage() to onApiResultError.
     */
    private AjaxCallback<String> callback = new AjaxCallback<String>() {
        @Override
        public void callback(String url,
                             String jsonString, AjaxStatus status) {
            if (jsonString != null) {

                try {
                    ApiDao apiDao = gson.fromJson(jsonString, ApiDao.class);
                    // The codes are compared as strings, so a reply counts as success only if its
                    // code text is exactly "200" or "201".
                    if (apiDao.getMeta().getCode().equals("201") || apiDao.getMeta().getCode().equals("200")) {
                        resultListener.onApiResultOk();
                    } else {

                        resultListener.onApiResultError(apiDao.getMeta().getMessage());
                    }


                } catch (Exception e) {
                    // Also catches the exception thrown when the reply has no "meta" object or
                    // Gson returns null for an empty body. In that case the exception's own
                    // message is passed on.
                    resultListener.onApiResultError(e.getMessage());
                }
            } else {
                // A null body means the request itself failed, so AQuery's status message is
                // reported.
                resultListener.onApiResultError(status.getMessage());
            }
        }

    };


    /**
     * Removes the device with the given hash. The override "_method=DELETE" travels in the query
     * string, while the request goes out as a form POST carrying only the hash.
     */
    public void callApiDeleteDevice(String hashDevice) {

        URL = Constant.URLApi.DEVICE + "?_method=DELETE";


        Map<String, Object> params = new HashMap<String, Object>();
        params.put("hash", hashDevice);

        resultListener.onApiPreCall();

        aq.ajaxCancel();
        try {
            BasicHandle handle = new BasicHandle("YOUR_API_USER",
                    "YOUR_API_PASSWORD");
            aq.auth(handle);
            // Uses callbackDelete, whose success rule differs from registration.
            aq.ajax(URL, params, String.class, callbackDelete);
        } catch (Exception e) {
            resultListener.onApiResultError(e.getMessage());
        }
    }

    /**
     * Same shape as callback, but only the code "204" counts as success. A "200" reply from the
     * delete is therefore reported as an error.
     */
    private AjaxCallback<String> callbackDelete = new AjaxCallback<String>() {
        @Override
        public void callback(String url,
                             String jsonString, AjaxStatus status) {
            if (jsonString != null) {

                try {
                    ApiDao apiDao = gson.fromJson(jsonString, ApiDao.class);
                    if (apiDao.getMeta().getCode().equals("204")) {
                        resultListener.onApiResultOk();
                    } else {

                        resultListener.onApiResultError(apiDao.getMeta().getMessage());
                    }


                } catch (Exception e) {
                    // Reached for malformed JSON or a missing meta object, which make the getters
                    // throw.
                    resultListener.onApiResultError(e.getMessage());
                }
            } else {
                resultListener.onApiResultError(status.getMessage());
            }
        }

    };


    /**
     * onApiResultOk carries no data; callers learn only that the server accepted the request.
     */
    public interface ApiResultListener extends BaseApiResultListener {

        public void onApiResultOk();
    }

    /**
     * Parsed reply: meta holds the status code and message read by both callbacks. data holds the
     * device record.
     */
    public class ApiDao {

        @Expose
        private MetaDao meta;
        @Expose
        private Data data;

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

        /**
         * @return The data
         */
        public Data getData() {
            return data;
        }

        /**
         * @param data The data
         */
        public void setData(Data data) {
            this.data = data;
        }
    }

    public class Data {

        @Expose
        private String username;
        @Expose
        private String hash;
        @Expose
        private String type;
        @SerializedName("updated_at")
        @Expose
        private String updatedAt;
        @SerializedName("created_at")
        @Expose
        private String createdAt;
        @Expose
        private Integer id;

        /**
         * @return The username
         */
        public String getUsername() {
            return username;
        }

        /**
         * @param username The username
         */
        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * @return The hash
         */
        public String getHash() {
            return hash;
        }

        /**
         * @param hash The hash
         */
        public void setHash(String hash) {
            this.hash = hash;
        }

        /**
         * @return The type
         */
        public String getType() {
            return type;
        }

        /**
         * @param type The type
         */
        public void setType(String type) {
            this.type = type;
        }

        /**
         * @return The updatedAt
         */
        public String getUpdatedAt() {
            return updatedAt;
        }

        /**
         * @param updatedAt The updated_at
         */
        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        /**
         * @return The createdAt
         */
        public String getCreatedAt() {
            return createdAt;
        }

        /**
         * @param createdAt The created_at
         */
        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        /**
         * @return The id
         */
        public Integer getId() {
            return id;
        }

        /**
         * @param id The id
         */
        public void setId(Integer id) {
            this.id = id;
        }

    }
}

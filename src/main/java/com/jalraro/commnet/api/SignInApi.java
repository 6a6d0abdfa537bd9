/*
 * Posts a username and password as form parameters through the inherited aq, with basic auth, and
 * reports through ApiResultListener. callApiSignIn builds the map, fires onApiPreCall, cancels
 * pending aq requests and sends the request. The callback parses the reply with gson; for meta
 * code "200" it calls the one-argument onApiResultOk when a data block is present and the
 * no-argument one when it is not. A null body, any other code and any exception all go to
 * onApiResultError.
 */
package com.jalraro.commnet.api;

import android.content.Context;

import com.androidquery.auth.BasicHandle;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.jalraro.commnet.dao.MetaDao;
import com.jalraro.commnet.util.Constant;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

public class SignInApi extends BaseApi {
    private ApiResultListener resultListener;
    private String URL;

    public SignInApi(Context ctx, ApiResultListener resListener) {
        super(ctx);
        this.resultListener = resListener;
    }

    public void callApiSignIn(String username, String password){
        URL = Constant.URLApi.SIGNIN;
        // Passing this map to aq.ajax sends it as form parameters in a POST rather than in the
        // URL.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("password", password);
        // The pre-call fires before the request starts, so a listener showing a dialog has it up
        // even if the try block below fails at once.
        resultListener.onApiPreCall();

        aq.ajaxCancel();
        try{
            BasicHandle basicHandle = new BasicHandle("YOUR_API_USER", "YOUR_API_PASSWORD");
            aq.auth(basicHandle);
            aq.ajax(URL, params, String.class ,callback);
        }catch (Exception e){
            resultListener.onApiResultError(e.getMessage());
        }
    }

    private AjaxCallback<String> callback = new AjaxCallback<String>(){
        @Override
        public void callback(String url, String html, AjaxStatus status) {
            if(html != null){
                try{
                    ApiDao api = gson.fromJson(html, ApiDao.class);
                    if (api.getMeta().getCode().equals("200")){
                        // With code "200" a missing data block is not an error: it picks the
                        // no-argument success callback, which LoginActivity treats as "stay on the
                        // form".
                        if (api.getData() != null) {
                            resultListener.onApiResultOk(api.getData());
                        } else {
                            resultListener.onApiResultOk();
                        }
                    }else{
                        resultListener.onApiResultError(api.getMeta().getMessage());
                    }
                }catch (Exception e){
                    resultListener.onApiResultError(e.getMessage());
                }
            }else{
                resultListener.onApiResultError(status.getMessage());
            }
        }
    };

    /**
     * Shape of the reply: a meta block always read, and a data block that may be absent.
     */
    public class ApiDao{
        @Expose
        private MetaDao meta;
        @Expose
        private Data data;

        public MetaDao getMeta() {
            return meta;
        }

        public Data getData() {
            return data;
        }
    }

    /**
     * User fields returned on sign-in; each one is null when the server leaves it out.
     */
    public class Data {
        @Expose
        private String username;
        @Expose
        private String firstname;
        @Expose
        private String lastname;
        @Expose
        private String birthday;
        @Expose
        private String gender;
        @Expose
        private String email;
        @Expose
        private String image;

        public String getUsername() {
            return username;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getGender() {
            return gender;
        }

        public String getEmail() {
            return email;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * Both success methods must be implemented, because either may be called for code "200".
     */
    public interface ApiResultListener extends BaseApiResultListener{
        void onApiResultOk(Data data);
        void onApiResultOk();
    }
}

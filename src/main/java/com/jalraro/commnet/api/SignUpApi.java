/*
 * Registers an account by posting name, email, password, birthday and gender as form parameters
 * through the inherited aq, with basic auth. callApiSignUp fires onApiPreCall, cancels pending aq
 * requests and sends the POST. The callback counts only meta code "201" as success and reports it
 * without data. A null body, any other code such as "200", and any exception all go to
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

public class SignUpApi extends BaseApi {
    private ApiResultListener resultListener;
    private String URL;

    public SignUpApi(Context ctx, ApiResultListener resListener) {
        super(ctx);
        this.resultListener = resListener;
    }

    public void callApiSignUp(String name, String email, String password, String birthday, String gender){
        URL = Constant.URLApi.SIGNUP;
        // Every value is sent as given; empty strings are not checked here.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        params.put("email", email);
        params.put("password", password);
        params.put("birthday", birthday);
        params.put("gender", gender);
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
                    // Success means exactly "201", so a "200" reply is reported as an error
                    // carrying its meta message.
                    if (api.getMeta().getCode().equals("201")){
                        resultListener.onApiResultOk();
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
     * Only meta is mapped, because success carries no payload for the listener.
     */
    public class ApiDao{
        @Expose
        private MetaDao meta;

        public MetaDao getMeta() {
            return meta;
        }
    }

    public interface ApiResultListener extends BaseApiResultListener{
        void onApiResultOk();
    }
}

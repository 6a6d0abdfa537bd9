/*
 * Sends a password-reset request for one username with basic authentication and reports to its
 * listener whether the server accepted it. callApiForgot notifies onApiPreCall, cancels work on aq
 * and sends the parameters. callback parses the reply into ApiDao and succeeds only on meta code
 * "200".
 */
package com.jalraro.commnet.api;

import android.content.Context;

import com.androidquery.auth.BasicHandle;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.jalraro.commnet.util.Constant;
import com.jalraro.commnet.dao.MetaDao;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordApi extends BaseApi {
    private ApiResultListener resultListener;
    private String URL;

    public ForgotPasswordApi(Context ctx, ApiResultListener resListener) {
        super(ctx);
        this.resultListener = resListener;
    }

    public void callApiForgot(String email){
        URL = Constant.URLApi.FORGOT_PASSWORD;
        // Passing a params map to aq.ajax sends them as a form POST; the server field is
        // "username" even though the argument is named email.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", email);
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

    /**
     * No HTML decoding is done here, so the body must be raw JSON. A reply without meta throws
     * inside the inner try and becomes an error with the exception's message; the outer catch only
     * handles failures of that inner error call.
     */
    private AjaxCallback<String> callback = new AjaxCallback<String>(){
        @Override
        public void callback(String url, String html, AjaxStatus status) {
            if(html != null){
                try{
                    try{
                        ApiDao api = gson.fromJson(html, ApiDao.class);
                        if (api.getMeta().getCode().equals("200")){
                            resultListener.onApiResultOk();
                        }else{
                            resultListener.onApiResultError(api.getMeta().getMessage());
                        }
                    }catch (Exception e){
                        resultListener.onApiResultError(e.getMessage());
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
     * Only meta is mapped; any other content in the reply is ignored.
     */
    public class ApiDao{
        @Expose
        private MetaDao meta;

        public MetaDao getMeta() {
            return meta;
        }

        public void setMeta(MetaDao meta) {
            this.meta = meta;
        }
    }

    public interface ApiResultListener extends BaseApiResultListener{
        /**
         * Carries no payload: success means only that the code was "200".
         */
        void onApiResultOk();
    }
}

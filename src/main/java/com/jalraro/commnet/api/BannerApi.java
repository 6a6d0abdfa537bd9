/*
 * Fetches a user's banner as JSON through the inherited aq, with basic auth, and reports the
 * result through ApiResultListener. callApiBanner first fires onApiPreCall, then cancels pending
 * aq requests and starts the GET. The callback parses the body with gson into ApiDao and passes
 * the image and url on only when the meta code is the string "200". A null body, any other code
 * and any exception thrown while parsing or in the listener all end in onApiResultError.
 */
package com.jalraro.commnet.api;

import android.content.Context;

import com.androidquery.auth.BasicHandle;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.jalraro.commnet.dao.MetaDao;
import com.jalraro.commnet.util.Constant;
import com.google.gson.annotations.Expose;

public class BannerApi extends BaseApi {
    private ApiResultListener resultListener;
    private String URL;

    public BannerApi(Context ctx, ApiResultListener resListener) {
        super(ctx);
        this.resultListener = resListener;
    }

    public void callApiBanner(String username){
        // The username is the only query parameter, e.g. user "ana" gives BANNER +
        // "?username=ana".
        URL = Constant.URLApi.BANNER + "?username=" + username;
        resultListener.onApiPreCall();

        // Pending aq requests are cancelled first, so an earlier call's response does not also
        // reach the shared callback.
        aq.ajaxCancel();
        try{
            BasicHandle basicHandle = new BasicHandle("YOUR_API_USER", "YOUR_API_PASSWORD");
            aq.auth(basicHandle);
            aq.ajax(URL, String.class ,callback);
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
                    // The code is compared as a string; a missing meta or code throws here and is
                    // reported by the catch below.
                    if (api.getMeta().getCode().equals("200")){
                        resultListener.onApiResultOk(api.getData());
                    }else{
                        resultListener.onApiResultError(api.getMeta().getMessage());
                    }
                }catch (Exception e){
                    resultListener.onApiResultError(e.getMessage());
                }
            }else{
                // A null body comes from a failed request, and AjaxStatus holds the reason.
                resultListener.onApiResultError(status.getMessage());
            }
        }
    };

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

    public class Data {
        @Expose
        private String image;
        @Expose
        private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }

    public interface ApiResultListener extends BaseApiResultListener{
        void onApiResultOk(Data data);
    }
}

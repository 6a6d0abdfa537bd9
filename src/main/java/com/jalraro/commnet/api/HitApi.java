/*
 * Records a hit on one ad by calling the ads endpoint with the ad id and the stored username, as a
 * fire-and-forget request with no listener. The response is parsed into ApiDao and only logged. A
 * meta code of "201" counts as success; anything else logs the server message.
 */
package com.jalraro.commnet.api;

import android.content.Context;
import android.util.Log;

import com.androidquery.auth.BasicHandle;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.jalraro.commnet.util.Constant;
import com.jalraro.commnet.dao.MetaDao;
import com.jalraro.commnet.util.PrefUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HitApi extends BaseApi {
    /**
     * Holds the last request address; overwritten by every call.
     */
    private String URL;

    public HitApi(Context ctx) {
        super(ctx);
    }

    public void callApiHitAds(String id){
        // For example, id "9" with stored username "user1" gives ADS + "/9?username=user1".
        URL = Constant.URLApi.ADS + "/" + id + "?username=" + PrefUtils.getUsername(context);
        aq.ajaxCancel();
        try{
            BasicHandle basicHandle = new BasicHandle("YOUR_API_USER", "YOUR_API_PASSWORD");
            aq.auth(basicHandle);
            aq.ajax(URL, String.class ,callbackHitAds);
        }catch (Exception e){
            // Setup failures go only to the log, because this class has no listener to notify.
            Log.d("HIT ADS", e.getMessage());
        }
    }

    private AjaxCallback<String> callbackHitAds = new AjaxCallback<String>(){
        @Override
        public void callback(String url, String html, AjaxStatus status) {
            if(html != null){
                try{
                    try{
                        ApiDao api = gson.fromJson(html, ApiDao.class);
                        // Success here is "201", unlike the "200" the other endpoints check, so a
                        // "200" reply is logged as a failure message.
                        if (api.getMeta().getCode().equals("201")){
                            Log.d("Hit Ads", "Success");
                        }else{
                            Log.d("Hit Ads", api.getMeta().getMessage());
                        }
                    }catch (Exception e){
                        Log.d("Hit Ads", e.getMessage());
                    }
                }catch (Exception e){
                    Log.d("Hit Ads", e.getMessage());
                }
            }else{
                Log.d("Hit Ads", status.getMessage());
            }
        }
    };

    /**
     * data maps the record returned by the server, but the callback never reads it; only meta
     * decides what is logged.
     */
    public class ApiDao{
        @Expose
        private MetaDao meta;

        @Expose
        private Data data;

        public MetaDao getMeta() {
            return meta;
        }

        public void setMeta(MetaDao meta) {
            this.meta = meta;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    /**
     * Maps the data object by JSON names such as ads_id and spot_id. spot_id and id parse as
     * integers, so a non-numeric value there fails the whole parse and only the exception is
     * logged.
     */
    public class Data{
        @Expose
        private String username;

        @Expose
        @SerializedName("ads_id")
        private String adsId;

        @Expose
        @SerializedName("spot_id")
        private Integer spotId;

        @Expose
        private Integer id;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAdsId() {
            return adsId;
        }

        public void setAdsId(String adsId) {
            this.adsId = adsId;
        }

        public Integer getSpotId() {
            return spotId;
        }

        public void setSpotId(Integer spotId) {
            this.spotId = spotId;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }
    }
}

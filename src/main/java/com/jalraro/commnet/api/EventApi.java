/*
 * Fetches event lists from the event endpoint with basic authentication and hands the parsed
 * results to a single ApiResultListener. Three list requests share one response shape but use
 * separate callbacks, so a first load, a refresh and a paged load each report through a different
 * listener overload. A fourth request fetches one event by id and only logs the outcome. Every
 * request first notifies onApiPreCall, cancels work on aq, then starts the call. List responses
 * are decoded from HTML entities, parsed by Gson into ApiDao, and accepted only when the meta code
 * equals "200".
 */
package com.jalraro.commnet.api;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import com.androidquery.auth.BasicHandle;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.jalraro.commnet.util.Constant;
import com.jalraro.commnet.dao.EventDao;
import com.jalraro.commnet.dao.MetaDao;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class EventApi extends BaseApi {
    /**
     * Receives every pre-call, success and error notification from this instance; set once by the
     * constructor.
     */
    private ApiResultListener resultListener;
    /**
     * Rewritten by each request method before use, so it only ever holds the most recent request's
     * address.
     */
    private String URL;

    public EventApi(Context ctx, ApiResultListener resListener) {
        super(ctx);
        this.resultListener = resListener;
    }

    public void callApiEvent(){
        URL = Constant.URLApi.EVENT;
        resultListener.onApiPreCall();

        // Cancels outstanding work on aq before starting this request.
        aq.ajaxCancel();
        try{
            BasicHandle basicHandle = new BasicHandle("YOUR_API_USER", "YOUR_API_PASSWORD");
            aq.auth(basicHandle);
            aq.ajax(URL, String.class ,callback);
        }catch (Exception e){
            // Errors thrown while setting up the request are reported at once through the
            // one-argument error overload; response errors arrive later through callback.
            resultListener.onApiResultError(e.getMessage());
        }
    }

    /**
     * Same request as callApiEvent, but response failures go through onApiResultError(false,
     * message), so the listener can tell a refresh failure from a first-load failure; setup
     * exceptions still use the one-argument overload.
     */
    public void callApiEventRefresh(){
        URL = Constant.URLApi.EVENT;
        resultListener.onApiPreCall();

        aq.ajaxCancel();
        try{
            BasicHandle basicHandle = new BasicHandle("YOUR_API_USER", "YOUR_API_PASSWORD");
            aq.auth(basicHandle);
            aq.ajax(URL, String.class ,callbackRefresh);
        }catch (Exception e){
            resultListener.onApiResultError(e.getMessage());
        }
    }

    /**
     * Requests the page that follows timeStamp: a timeStamp of "12345" gives EVENT +
     * "?timestamp=12345", with the value appended as given. Success is reported with the
     * "loadmore" tag.
     */
    public void callApiEventLoadMore(String timeStamp){
        URL = Constant.URLApi.EVENT + "?timestamp=" + timeStamp;
        resultListener.onApiPreCall();

        aq.ajaxCancel();
        try{
            BasicHandle basicHandle = new BasicHandle("YOUR_API_USER", "YOUR_API_PASSWORD");
            aq.auth(basicHandle);
            aq.ajax(URL, String.class ,callbackLoadMore);
        }catch (Exception e){
            resultListener.onApiResultError(e.getMessage());
        }
    }

    /**
     * Requests one event by id, e.g. id "7" gives EVENT + "/7". The response only goes to the log,
     * so after onApiPreCall the listener hears nothing more unless starting the request throws.
     */
    public void callApiHitEvent(String id){
        URL = Constant.URLApi.EVENT + "/" + id;
        resultListener.onApiPreCall();

        aq.ajaxCancel();
        try{
            BasicHandle basicHandle = new BasicHandle("YOUR_API_USER", "YOUR_API_PASSWORD");
            aq.auth(basicHandle);
            aq.ajax(URL, String.class ,callbackHitEvent);
        }catch (Exception e){
            resultListener.onApiResultError(e.getMessage());
        }
    }

    /**
     * Unlike the list callbacks, this one parses the body without HTML decoding. A reply without
     * meta throws inside the inner try and is logged, not reported.
     */
    private AjaxCallback<String> callbackHitEvent = new AjaxCallback<String>(){
        @Override
        public void callback(String url, String html, AjaxStatus status) {
            if(html != null){
                try{
                    try{
                        ApiDao api = gson.fromJson(html, ApiDao.class);
                        if (api.getMeta().getCode().equals("200")){
                            Log.d("Hit Event", "Success");
                        }else{
                            Log.d("Hit Event", api.getMeta().getMessage());
                        }
                    }catch (Exception e){
                        Log.d("Hit Event", e.getMessage());
                    }
                }catch (Exception e){
                    Log.d("Hit Event", e.getMessage());
                }
            }else{
                Log.d("Hit Event", status.getMessage());
            }
        }
    };

    private AjaxCallback<String> callback = new AjaxCallback<String>(){
        @Override
        public void callback(String url, String html, AjaxStatus status) {
            if(html != null){
                try{
                    // The inner catch covers parsing and the listener calls; the outer catch
                    // receives only exceptions raised by the inner catch's own error call.
                    try{
                        // Decodes HTML entities in the body before parsing; Html.fromHtml also
                        // drops any markup, so only the resulting text reaches Gson.
                        html= Html.fromHtml(html).toString();
                        ApiDao api = gson.fromJson(html, ApiDao.class);
                        // Any code other than "200" is reported with the server message; a missing
                        // meta or code throws here and is reported with the exception message
                        // instead.
                        if (api.getMeta().getCode().equals("200")){
                            resultListener.onApiResultOk(api.getData());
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
     * Same parsing as callback, but every failure path passes false as the load-more flag.
     */
    private AjaxCallback<String> callbackRefresh = new AjaxCallback<String>(){
        @Override
        public void callback(String url, String html, AjaxStatus status) {
            if(html != null){
                try{
                    try{
                        html= Html.fromHtml(html).toString();
                        ApiDao api = gson.fromJson(html, ApiDao.class);
                        if (api.getMeta().getCode().equals("200")){
                            resultListener.onApiResultOk(api.getData());
                        }else{
                            resultListener.onApiResultError(false, api.getMeta().getMessage());
                        }
                    }catch (Exception e){
                        resultListener.onApiResultError(false, e.getMessage().toString());
                    }
                }catch (Exception e){
                    resultListener.onApiResultError(false, e.getMessage().toString());
                }
            }else{
                resultListener.onApiResultError(false, status.getMessage());
            }
        }
    };

    /**
     * Every failure of a paged load collapses to onApiResultError(true, null). The server message
     * and exception text are discarded, so the listener only learns that the next page did not
     * arrive.
     */
    private AjaxCallback<String> callbackLoadMore = new AjaxCallback<String>(){
        @Override
        public void callback(String url, String html, AjaxStatus status) {
            if(html != null){
                try{
                    try{
                        html= Html.fromHtml(html).toString();
                        ApiDao api = gson.fromJson(html, ApiDao.class);
                        if (api.getMeta().getCode().equals("200")){
                            // The fixed tag "loadmore" lets the listener tell an appended page
                            // apart from a full list.
                            resultListener.onApiResultOk(api.getData(), "loadmore");
                        }else{
                            resultListener.onApiResultError(true, null);
                        }
                    }catch (Exception e){
                        resultListener.onApiResultError(true, null);
                    }
                }catch (Exception e){
                    resultListener.onApiResultError(true, null);
                }
            }else{
                resultListener.onApiResultError(true, null);
            }
        }
    };

    /**
     * Gson target for the list responses: meta carries the status code and message, and data
     * carries the events.
     */
    public class ApiDao{
        @Expose
        private MetaDao meta;

        @Expose
        private List<EventDao> data = new ArrayList<EventDao>();

        public MetaDao getMeta() {
            return meta;
        }

        public void setMeta(MetaDao meta) {
            this.meta = meta;
        }

        public List<EventDao> getData() {
            return data;
        }

        public void setData(List<EventDao> data) {
            this.data = data;
        }
    }

    /**
     * Adds the list-specific overloads; onApiPreCall and the one-argument onApiResultError called
     * in this class come from BaseApiResultListener.
     */
    public interface ApiResultListener extends BaseApiResultListener{
        void onApiResultOk(List<EventDao> data);
        void onApiResultOk(List<EventDao> data, String isLoadMore);
        /**
         * loadMore is true only from callbackLoadMore, which always passes a null message;
         * callbackRefresh passes false with a message.
         */
        void onApiResultError(Boolean loadMore, String message);
    }
}

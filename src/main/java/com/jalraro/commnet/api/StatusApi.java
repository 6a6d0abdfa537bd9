/*
 * Queries the status endpoint with basic authentication and turns its logged_in flag into a stored
 * connection state plus a listener callback. callApiStatus notifies onApiPreCall, cancels work on
 * aq and starts the request, and callback parses the flat JSON reply into ApiDao. A "yes" stores
 * true through PrefUtils.setConnection and then calls onApiResultOk(true, api); "no" does the same
 * with false. Transport or parse failures go to onApiResultError. Unlike the other API classes,
 * the reply has no meta block and no status code is checked.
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

public class StatusApi extends BaseApi{
    /**
     * Receives the pre-call, result and error notifications; fixed at construction.
     */
    private ApiResultListener resultListener;
    private String URL;

    public StatusApi(Context ctx, ApiResultListener resListener){
        super(ctx);
        this.resultListener = resListener;
    }

    public void callApiStatus(){
        URL = Constant.URLApi.STATUS;
        resultListener.onApiPreCall();

        aq.ajaxCancel();
        try{
            BasicHandle basicHandle = new BasicHandle("YOUR_API_USER", "YOUR_API_PASSWORD");
            aq.auth(basicHandle);
            aq.ajax(URL, String.class ,callback);
        }catch (Exception e){
            // Setup exceptions are reported at once, before any response callback could run.
            resultListener.onApiResultError(e.getMessage());
        }
    }

    private AjaxCallback<String> callback = new AjaxCallback<String>(){
        @Override
        public void callback(String url, String html, AjaxStatus status) {
            // A null body means the request produced no text; status.getMessage() carries the
            // reason passed on to the listener.
            if(html != null){
                try{
                    try{
                        // The reply is parsed directly, without the HTML decoding the event list
                        // callbacks apply.
                        ApiDao api = gson.fromJson(html, ApiDao.class);
                        // Comparison is exact and case-sensitive: a value such as "Yes" matches
                        // neither branch, and then nothing is stored and no listener method is
                        // called. A missing logged_in throws here and is reported as an error.
                        if (api.getLoggedIn().equals("yes")){
                            // The stored state is written before the listener runs, so a listener
                            // that reads the preference already sees the new value.
                            PrefUtils.setConnection(context, true);
                            resultListener.onApiResultOk(true, api);
                        }else if (api.getLoggedIn().equals("no")){
                            PrefUtils.setConnection(context, false);
                            resultListener.onApiResultOk(false, api);
                        }
                    }catch (Exception e){
                        // The outer catch only receives exceptions thrown by this error call
                        // itself.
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
     * Mirrors the flat status reply field by field through JSON names. Every value, counters
     * included, is kept as a String, so readers must parse numbers themselves. Only loggedIn is
     * read in this class; the whole object goes to the listener for the rest.
     */
    public class ApiDao{
        @Expose
        @SerializedName("logged_in")
        private String loggedIn;
        @Expose
        @SerializedName("chap_id")
        private String chapId;
        @Expose
        @SerializedName("chap_challenge")
        private String chapChallenge;
        @Expose
        private String username;
        @Expose
        private String ip;
        /**
         * bytes_in and bytes_out map separately from their _nice counterparts; nothing here
         * derives one from the other.
         */
        @Expose
        @SerializedName("bytes_in")
        private String bytesIn;
        @Expose
        @SerializedName("bytes_in_nice")
        private String bytesInNice;
        @Expose
        @SerializedName("bytes_out")
        private String bytesOut;
        @Expose
        @SerializedName("bytes_out_nice")
        private String bytesOutNice;
        /**
         * The remain_ fields are mapped but never read in this class.
         */
        @Expose
        @SerializedName("remain_bytes_in")
        private String remainBytesIn;
        @Expose
        @SerializedName("remain_bytes_out")
        private String remainBytesOut;
        @Expose
        @SerializedName("packets_out")
        private String packetsOut;
        @Expose
        @SerializedName("packets_in")
        private String packetsIn;
        @Expose
        private String uptime;
        @Expose
        @SerializedName("session_time_left")
        private String sessionTimeLeft;

        public String getLoggedIn() {
            return loggedIn;
        }

        public void setLoggedIn(String loggedIn) {
            this.loggedIn = loggedIn;
        }

        public String getChapId() {
            return chapId;
        }

        public void setChapId(String chapId) {
            this.chapId = chapId;
        }

        public String getChapChallenge() {
            return chapChallenge;
        }

        public void setChapChallenge(String chapChallenge) {
            this.chapChallenge = chapChallenge;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getBytesIn() {
            return bytesIn;
        }

        public void setBytesIn(String bytesIn) {
            this.bytesIn = bytesIn;
        }

        public String getBytesInNice() {
            return bytesInNice;
        }

        public void setBytesInNice(String bytesInNice) {
            this.bytesInNice = bytesInNice;
        }

        public String getBytesOut() {
            return bytesOut;
        }

        public void setBytesOut(String bytesOut) {
            this.bytesOut = bytesOut;
        }

        public String getBytesOutNice() {
            return bytesOutNice;
        }

        public void setBytesOutNice(String bytesOutNice) {
            this.bytesOutNice = bytesOutNice;
        }

        public String getRemainBytesIn() {
            return remainBytesIn;
        }

        public void setRemainBytesIn(String remainBytesIn) {
            this.remainBytesIn = remainBytesIn;
        }

        public String getRemainBytesOut() {
            return remainBytesOut;
        }

        public void setRemainBytesOut(String remainBytesOut) {
            this.remainBytesOut = remainBytesOut;
        }

        public String getPacketsOut() {
            return packetsOut;
        }

        public void setPacketsOut(String packetsOut) {
            this.packetsOut = packetsOut;
        }

        public String getPacketsIn() {
            return packetsIn;
        }

        public void setPacketsIn(String packetsIn) {
            this.packetsIn = packetsIn;
        }

        public String getSessionTimeLeft() {
            return sessionTimeLeft;
        }

        public void setSessionTimeLeft(String sessionTimeLeft) {
            this.sessionTimeLeft = sessionTimeLeft;
        }

        public String getUptime() {
            return uptime;
        }

        public void setUptime(String uptime) {
            this.uptime = uptime;
        }
    }

    public interface ApiResultListener extends BaseApiResultListener{
        /**
         * isLoggedIn carries the outcome of the logged_in check, so listeners need not compare
         * strings; result gives access to the other status fields.
         */
        void onApiResultOk(Boolean isLoggedIn, ApiDao result);
    }
}

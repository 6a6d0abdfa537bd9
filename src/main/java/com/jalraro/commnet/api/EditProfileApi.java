/*
 * Uploads profile changes as a multipart form, using Apache HttpClient on an AsyncTask instead of
 * AQuery. callApiEditProfile compares each value with the copy cached in PrefUtils and adds only
 * changed fields, plus an optional JPEG image. It stores the target URL and the built entity in
 * fields, then starts a new task, cancelling any earlier one. The task reads those fields on its
 * background thread, posts the entity, parses the JSON reply into ApiDao and, back on the UI
 * thread, reports meta code "200" with the returned Data. Anything else is reported with a fixed
 * error text. Because URL and multipartEntity are shared fields, a new call replaces what an
 * earlier, cancelled task would have sent.
 */
package com.jalraro.commnet.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.jalraro.commnet.dao.MetaDao;
import com.jalraro.commnet.util.Constant;
import com.jalraro.commnet.util.PrefUtils;
import com.google.gson.annotations.Expose;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class EditProfileApi extends BaseApi {
    private ApiResultListener resultListener;
    private String URL;
    /**
     * Reset at the start of each background run and returned from it, so its value belongs to the
     * most recent run.
     */
    ApiDao apiDao = null;
    /**
     * Built on the caller's thread and read by the background task; it must be complete before
     * execute() runs.
     */
    MultipartEntity multipartEntity;
    Context ctx;
    private HttpResponse response;
    private HttpEntity entity;
    /**
     * Latest task, kept so a new call or cancel() can stop it before it reports.
     */
    private EditProfileTask editProfileTask;

    public EditProfileApi(Context context, ApiResultListener resultListener) {
        super(context);
        this.resultListener = resultListener;
    }

    /**
     * All text arguments must be non-null because each is dereferenced with equals. Only uBitmap
     * may be null, meaning no image. If nothing differs and no bitmap is given, an empty form is
     * still sent.
     */
    public void callApiEditProfile(String uUsername, String uFullname, String uBirthday,
                                   String uNewUsername, String uGender, Bitmap uBitmap) {
        // The old username goes into the URL, so the server locates the profile by its current
        // name even when the form renames it.
        URL = Constant.URLApi.PROFILE + uUsername + "?_method=PUT";

        multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            // The new username is compared with the uUsername argument, not with preferences,
            // unlike the other fields.
            if (!uNewUsername.equals(uUsername)) {
                multipartEntity.addPart("username", new StringBody(uNewUsername));
            }
            if (!uBirthday.equals(PrefUtils.getBirthday(context))) {
                multipartEntity.addPart("birthday", new StringBody(uBirthday));
            }
            // Full name is checked against first and last name joined by one space. With "Ann" and
            // "Lee" cached, "Ann Lee" adds nothing, while "Ann  Lee" with two spaces is sent.
            if (!uFullname.equals(PrefUtils.getFirstName(context) + " " + PrefUtils.getLastName(context))) {
                multipartEntity.addPart("fullname", new StringBody(uFullname));

            }
            if (!uGender.equals(PrefUtils.getGender(context))) {
                multipartEntity.addPart("gender", new StringBody(uGender));
            }

            if (uBitmap != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The image is recompressed to JPEG at quality 75 in memory before upload,
                // whatever its original format.
                uBitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                byte[] data = bos.toByteArray();

                // Builds a file name of the form "files_" + yyyyMMdd_HHmmss + ".jpg" using the
                // device's current time and locale.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                String imageFileName = "files_" + timeStamp + ".jpg";

                ByteArrayBody bab = new ByteArrayBody(data, "image/jpeg", imageFileName);
                multipartEntity.addPart("image", bab);
            }

        } catch (UnsupportedEncodingException e) {
            // If a StringBody fails to encode, the error is only logged and the task still runs
            // with the parts added before the failure.
            e.printStackTrace();
        }

        // cancel(true) interrupts the earlier task, and AsyncTask then skips its onPostExecute, so
        // only the newest request reports to the listener.
        if (editProfileTask != null) editProfileTask.cancel(true);
        editProfileTask = new EditProfileTask();
        editProfileTask.execute();
    }

    /**
     * Stops the running upload; the listener gets neither a success nor an error for it.
     */
    public void cancel() {
        if (editProfileTask != null) editProfileTask.cancel(true);
    }

    private class EditProfileTask extends AsyncTask<String, Void, ApiDao> {
        @Override
        protected void onPreExecute() {
            // Runs on the calling thread before doInBackground, so the listener hears about the
            // request before any network work starts.
            resultListener.onApiPreCall();
        }

        @Override
        protected ApiDao doInBackground(String... params) {
            // drop the result of an earlier call so a failure is not reported as success
            apiDao = null;
            // A fresh client per run; the finally block shuts its connection manager down whether
            // the request succeeds or throws.
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(URL);
                httpPost.setEntity(multipartEntity);
                response = httpClient.execute(httpPost);
                entity = response.getEntity();
                // Reads the whole body as text and parses it in one step; an empty body yields
                // null from Gson, which is later reported as "network error".
                apiDao = gson.fromJson(EntityUtils.toString(entity), ApiDao.class);
            } catch (Exception e) {
                e.printStackTrace();
                // The exception text is kept in the inherited errorMessage field; the listener
                // still receives the fixed message in onPostExecute.
                errorMessage = e.getMessage();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            // Returns null when the request or parse failed.
            return apiDao;
        }

        @Override
        protected void onPostExecute(ApiDao results) {
            if (results != null) {
                // Success needs the meta code text to be exactly "200"; the server's own message
                // is not passed on when it differs.
                if (results.getMeta().getCode().equals("200")) {
                    resultListener.onApiResultOk(results.getData());
                } else {
                    resultListener.onApiResultError("Edit Profile Failed");
                }
            } else {
                // Any null result, whether a transport failure, parse error or empty body, is
                // reported with this one text.
                resultListener.onApiResultError("network error");
            }
        }
    }

    public interface ApiResultListener extends BaseApiResultListener {
        /**
         * Receives the profile record the server returned after the edit.
         */
        public void onApiResultOk(Data data);
    }

    /**
     * Parsed reply: meta holds the status code checked in onPostExecute, data the updated profile.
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

    /**
     * Profile record from the reply, field names matching the JSON keys directly.
     */
    public class Data {

        @Expose
        private Integer id;
        @Expose
        private String firstname;
        @Expose
        private String lastname;
        @Expose
        private String birthday;
        @Expose
        private String image;
        @Expose
        private String gender;
        @Expose
        private String email;
        @Expose
        private String portalloginpassword;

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

        /**
         * @return The firstname
         */
        public String getFirstname() {
            return firstname;
        }

        /**
         * @param firstname The firstname
         */
        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        /**
         * @return The lastname
         */
        public String getLastname() {
            return lastname;
        }

        /**
         * @param lastname The lastname
         */
        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        /**
         * @return The birthday
         */
        public String getBirthday() {
            return birthday;
        }

        /**
         * @param birthday The birthday
         */
        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        /**
         * @return The gender
         */
        public String getGender() {
            return gender;
        }

        /**
         * @param gender The gender
         */
        public void setGender(String gender) {
            this.gender = gender;
        }

        /**
         * @return The email
         */
        public String getEmail() {
            return email;
        }

        /**
         * @param email The email
         */
        public void setEmail(String email) {
            this.email = email;
        }

        /**
         * @return The portalloginpassword
         */
        public String getPortalloginpassword() {
            return portalloginpassword;
        }

        /**
         * @param portalloginpassword The portalloginpassword
         */
        public void setPortalloginpassword(String portalloginpassword) {
            this.portalloginpassword = portalloginpassword;
        }

        /**
         * @return The image
         */
        public String getImage() {
            return image;
        }

        /**
         * @param image The image
         */
        public void setImage(String image) {
            this.image = image;
        }

    }
}

/*
 * Defines the endpoint strings for two servers: an application API base and a router base. Each
 * base can be overridden by a JVM system property, and the nested URLApi class appends a fixed
 * path to one base or the other.
 */
package com.jalraro.commnet.util;

public class Constant {
    /**
     * System.getProperty is read only once, when the class initializes, so setting the property
     * later changes neither this value nor the URLApi strings built from it.
     */
    public static final String BASE_URL = System.getProperty("excom.baseUrl", "https://api-host.example/api/v1");
    public static final String BASE_MIKROTIK_URL = System.getProperty("excom.mikrotikUrl", "http://10.5.50.1/");
    public static final int PREFERENCE_VERSION = 1;
    public static final String SSID = "EXCOM";

    /**
     * API paths begin with "/" because the API default has no trailing slash, while router paths
     * have none because the router default ends in one; an override must keep the same ending for
     * the joined strings to stay well formed.
     */
    public static class URLApi {
        public static final String SIGNIN = BASE_URL+"/login";
        public static final String STATUS = BASE_MIKROTIK_URL+"status";
        public static final String DEVICE = BASE_URL+"/device";
        public static final String CONNECT = BASE_MIKROTIK_URL+"login";
        public static final String DISCONNECT = BASE_MIKROTIK_URL+"logout";
        public static final String SIGNUP = BASE_URL+"/register";
        public static final String PROFILE = BASE_URL+"/user/";
        public static final String EVENT = BASE_URL+"/events";
        public static final String ADS = BASE_URL+"/ad";
        public static final String BANNER = BASE_URL+"/banner";
        public static final String FORGOT_PASSWORD = BASE_URL+"/forgot";
    }

}

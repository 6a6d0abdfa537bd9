/*
 * Holds what every API subclass shares: the Context, one Gson parser, an AQuery bound to that
 * Context, and an error-message slot.
 */
package com.jalraro.commnet.api;

import android.content.Context;

import com.androidquery.AQuery;
import com.google.gson.Gson;

public class BaseApi {
    protected Context context;
    protected Gson gson;
    protected AQuery aq;
    protected String errorMessage;

    public BaseApi(Context context) {
        this.context = context;
        gson = new Gson();
        aq = new AQuery(context);
    }
}

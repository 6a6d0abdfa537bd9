/*
 * Status block of every API reply: a string code that the callers compare with "200" or "201", and
 * a message shown as error text.
 */
package com.jalraro.commnet.dao;

import com.google.gson.annotations.Expose;

public class MetaDao {

    @Expose
    private String code;
    @Expose
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

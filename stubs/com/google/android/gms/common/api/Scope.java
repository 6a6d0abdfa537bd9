// Stand-in for Google Play services' Scope (not served; sign-in is an outside service).
package com.google.android.gms.common.api;

public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}

// Stand-in for Google Play services' Plus (not served; sign-in is an outside service): there is
// no default account on this device to clear.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Plus {
    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Account AccountApi = new Account();

    public static class Account {
        public void clearDefaultAccount(GoogleApiClient client) {
        }
    }
}

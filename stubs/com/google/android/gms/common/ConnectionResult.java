// Stand-in for Google Play services' ConnectionResult (not served; sign-in is an outside service).
package com.google.android.gms.common;

public class ConnectionResult {
}

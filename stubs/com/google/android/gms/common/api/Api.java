// Stand-in for Google Play services' Api (not served; sign-in is an outside service).
package com.google.android.gms.common.api;

public class Api {
}

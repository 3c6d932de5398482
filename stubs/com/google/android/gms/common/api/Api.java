// Stand-in for Google Play services' API handle (Play services are not rebuilt).
package com.google.android.gms.common.api;

public final class Api {
}

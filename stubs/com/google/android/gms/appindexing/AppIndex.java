// Stand-in for Google app indexing (not rebuilt): starting and ending a viewed page do nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
	public static final Api API = new Api();
	public static final AppIndex AppIndexApi = new AppIndex();

	private AppIndex() {
	}

	public void start(GoogleApiClient client, Action action) {
	}

	public void end(GoogleApiClient client, Action action) {
	}
}

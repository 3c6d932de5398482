// Stand-in for Google app indexing's indexed thing (a page with a name and URL).
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
	public static class Builder {
		public Builder setName(String name) {
			return this;
		}

		public Builder setUrl(Uri url) {
			return this;
		}

		public Thing build() {
			return new Thing();
		}
	}

	private Thing() {
	}
}

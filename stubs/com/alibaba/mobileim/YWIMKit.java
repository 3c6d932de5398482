// Stand-in for the Alibaba IM SDK's kit (not rebuilt): no IM service is reachable here, so login and logout report an error to the callback, later on the main looper.
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class YWIMKit {
	/** Error code and text reported when the IM service can't be reached. */
	private static final int NO_SERVICE = -1;
	private static final String NO_SERVICE_TEXT = "无法连接即时通讯服务";

	private final IYWLoginService loginService = new IYWLoginService() {
		@Override
		public void login(YWLoginParam param, IWxCallback callback) {
			fail(callback);
		}

		@Override
		public void logout(IWxCallback callback) {
			fail(callback);
		}
	};

	YWIMKit() {
	}

	private static void fail(final IWxCallback callback) {
		if (callback == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onError(NO_SERVICE, NO_SERVICE_TEXT);
			}
		});
	}

	public IYWLoginService getLoginService() {
		return loginService;
	}

	/** Never reached here: only a successful login opens a chat. */
	public Intent getChattingActivityIntent(String userId) {
		return new Intent();
	}

	public Intent getConversationActivityIntent() {
		return new Intent();
	}
}

package com.welvatro.hm_FrameWork.chat;

/**
 * 聊天连接的监听
 */
public class ChatConnectionListener {

	/** 账号在其他地方登录时的选择 */
	public interface OnOtherLoginListener {
		/** 退出 */
		public void onCancel();

		/** 重新登录 */
		public void onRelogin();
	}
}

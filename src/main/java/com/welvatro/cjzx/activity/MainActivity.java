package com.welvatro.cjzx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;
import com.welvatro.cjzx.CJZXFragmentActivity;
import com.welvatro.cjzx.CJZXUpGrade;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.fragment.CenterFragment;
import com.welvatro.cjzx.fragment.ClubFragment;
import com.welvatro.cjzx.fragment.FirstPageFragment;
import com.welvatro.cjzx.fragment.RecruitFragment;
import com.welvatro.cjzx.fragment.ZixunFragment;
import com.welvatro.cjzx.model.User;
import com.welvatro.cjzx.push.PushUtils;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.chat.ChatConnectionListener;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.List;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomToastUtil;

/**
 * 首页 及四个下一级页面
 */
public class MainActivity extends CJZXFragmentActivity {
	private RadioGroup radioGroup;
	private static MainActivity mainActivity;
	private long time;
	private CJZXUpGrade upGrade;
	private User user;
	private PushReceiver pushReceiver;
	private LinearLayout layout_msg;
	private TextView tv_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main_2);
		super.onCreate(savedInstanceState);

		initMsg();
		upGrade = new CJZXUpGrade(mContext);
		user = getApplicationContext().getUser_2();
		mainActivity = this;
		toogleFragment(FirstPageFragment.class);
		ShareSDK.initSDK(this);

		startPush();
	}

	private void initMsg() {
		User user = getApplicationContext().getUser_2();
		if (user != null) {
			String count = user.getBlogunreadcount();
			if (!isNull(count)) {
				Integer num = Integer.parseInt(count);
				if (num == 0) {
					layout_msg.setVisibility(View.INVISIBLE);
				} else if (num < 100) {
					layout_msg.setVisibility(View.VISIBLE);
					tv_msg.setText(num + "");
				} else {
					layout_msg.setVisibility(View.VISIBLE);
					tv_msg.setText("");
					layout_msg.setBackgroundResource(R.drawable.img_dot_more);
				}
			} else {
				layout_msg.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	protected void onResume() {
		if (upGrade != null) {
			upGrade.check();
		}
		super.onResume();
	}

	private void startPush() {
		User user = getApplicationContext().getUser_2();
		if (user == null) {
			log_i("未登录，无需启动推动服务");
		} else {
			if (!PushUtils.hasBind(getApplicationContext())) {
				PushManager.startWork(getApplicationContext(),
						0,
						PushUtils.getMetaValue(this, "api_key"));
			} else {
				String userid = PushUtils.getUserId(getApplicationContext());
				String channelid = PushUtils
						.getChannelId(getApplicationContext());
				saveDevice(userid, channelid);
			}
			registerPushReceiver();
		}
	}

	private void stopPush() {
		PushManager.stopWork(getApplicationContext());
		PushUtils.setBind(mContext, false);
		unregisterPushReceiver();
	}

	/**
	 * 注册推送自定义广播
	 */
	private void registerPushReceiver() {
		if (pushReceiver == null) {
			pushReceiver = new PushReceiver();
			IntentFilter mFilter = new IntentFilter("com.welvatro.push.userId");
			mFilter.addAction("com.welvatro.push.msg");
			// Only this app's own broadcasts reach it, where Android can say so.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(pushReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(pushReceiver, mFilter);
			}
		}
	}

	private void unregisterPushReceiver() {
		if (pushReceiver != null) {
			unregisterReceiver(pushReceiver);
		}
	}

	public void saveDevice(String deviceid, String channelId) {
		User user = getApplicationContext().getUser_2();
		log_e("saveDevice---------------deviceid = " + deviceid
				+ ",----------channelId = " + channelId);
		getNetWorker().deviceSave(user.getToken(), deviceid, "2", channelId);
	}

	private class PushReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleEvent(intent);
		}

		private void handleEvent(Intent intent) {
			String action = intent.getAction();
			if ("com.welvatro.push.userId".equals(action)) {
				String userid = intent.getStringExtra("userId");
				String channelid = intent.getStringExtra("channel_id");
				saveDevice(userid, channelid);
			} else if ("com.welvatro.push.msg".equals(action)) {
				// 收到推送的消息
			}
		}
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		stopPush();
		super.onDestroy();
	}

	@Override
	protected void findView() {
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		layout_msg = (LinearLayout) findViewById(R.id.layout_msg);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
	}

	@Override
	protected void getExras() {
	}

	public static MainActivity getInstance() {
		return mainActivity;
	}

	@Override
	protected void setListener() {
		radioGroup.setOnCheckedChangeListener(new OnTabListener());
	}

	private class OnTabListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radiobutton0:// 首页
				toogleFragment(FirstPageFragment.class);
				break;
			case R.id.radiobutton1:// 资讯
				toogleFragment(ZixunFragment.class);
				break;
			case R.id.radiobutton2:// 洞车人脉
				layout_msg.setVisibility(View.INVISIBLE);
				toogleFragment(ClubFragment.class);
				break;
			case R.id.radiobutton3:// 找团队
				toogleFragment(RecruitFragment.class);
				break;
			case R.id.radiobutton4:// 我的
				toogleFragment(CenterFragment.class);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 切换界面
	 * 
	 * @param fragmentClass
	 */
	public void toogleFragment(Class<? extends Fragment> fragmentClass) {
		FragmentManager manager = getSupportFragmentManager();
		String tag = fragmentClass.getName();
		Fragment fragment = null;
		FragmentTransaction transaction = manager.beginTransaction();
		fragment = manager.findFragmentByTag(tag);
		if (fragment == null) {
			try {
				fragment = fragmentClass.newInstance();
				transaction.add(R.id.framelayout_container, fragment, tag);
			} catch (Exception e) {
			}
		}
		List<Fragment> fragments = manager.getFragments();
		if (fragments != null) {
			for (Fragment fm : fragments) {
				if (fm != null && !fm.equals(fragment))
					transaction.hide(fm);
			}
		}
		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected boolean onKeyBack() {
		if (System.currentTimeMillis() - time >= 2000) {
			XtomToastUtil.showShortToast(mContext, "再按一次返回键退出程序");
			time = System.currentTimeMillis();
		} else {
			XtomActivityManager.finishAll();
		}
		return true;
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	private class OtherLoginListener implements ChatConnectionListener.OnOtherLoginListener {
		@Override
		public void onCancel() {
			CJZXUtil.exit();
		}

		@Override
		public void onRelogin() {
			XtomActivityManager.finishAll();
			Intent it = new Intent(mContext, LoginActivity.class);
			startActivity(it);
		}
	}

}

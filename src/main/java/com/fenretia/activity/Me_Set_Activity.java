/*
 * A settings screen that routes each row tap to another screen and handles logout. The client_id
 * it receives is passed on only to the address screen. The terms and about rows open the same
 * screen, told apart by a flag extra of "1" or "2". Logout clears the saved username and password
 * in the "xccm" preferences, opens the login screen, and finishes both this screen and the main
 * screen.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvatro.cjzx.MainActivity;
import com.welvatro.cjzx.R;
import com.fenretia.util.StatusBarCompat;

public class Me_Set_Activity extends Activity implements View.OnClickListener {
	private ImageView backToMe;
	private Button cancle;
	private RelativeLayout address_set, password_set, cache_clear, fuwu_tiaokuan, about_our;
	private SharedPreferences sp;
	String client_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_set);
		initView();
		client_id = getIntent().getStringExtra("client_id");
		backToMe.setOnClickListener(this);
		cancle.setOnClickListener(this);
		address_set.setOnClickListener(this);
		password_set.setOnClickListener(this);
		cache_clear.setOnClickListener(this);
		fuwu_tiaokuan.setOnClickListener(this);
		about_our.setOnClickListener(this);
	}

	private void initView() {
		backToMe = (ImageView) findViewById(R.id.backToMe);
		cancle = (Button) findViewById(R.id.cancle);
		address_set = (RelativeLayout) findViewById(R.id.address_set);
		password_set = (RelativeLayout) findViewById(R.id.password_set);
		cache_clear = (RelativeLayout) findViewById(R.id.cache_clear);
		fuwu_tiaokuan = (RelativeLayout) findViewById(R.id.fuwu_tiaokuan);
		about_our = (RelativeLayout) findViewById(R.id.about_our);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backToMe:
			finish();
			break;
		// 注销
		case R.id.cancle:
			sp = getSharedPreferences("xccm", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("username", "");
			editor.putString("password", "");
			// commit() writes synchronously, so the cleared credentials are already stored before
			// the login screen starts.
			editor.commit();
			Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT).show();
			Intent intent1 = new Intent();
			intent1.setClass(this, LoginActivity.class);
			startActivity(intent1);
			finish();
			// Also closes the main screen through its static instance, so pressing back from login
			// does not return to a logged-in screen.
			MainActivity.instance.finish();
			break;
		// 设置收货地址管理
		case R.id.address_set:
			Intent intent3 = new Intent();
			// Only the address screen gets the client id; the password, terms and about screens
			// are started without it.
			intent3.putExtra("client_id", client_id);
			intent3.setClass(this, Address_set.class);
			startActivity(intent3);
			break;
		// 设置修改密码
		case R.id.password_set:
			Intent intent2 = new Intent();
			intent2.setClass(this, Password_set.class);
			startActivity(intent2);
			break;
		// 清除缓存
		case R.id.cache_clear:
			Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
			break;
		// 服务条款
		case R.id.fuwu_tiaokuan:
			Intent intent4 = new Intent();
			intent4.setClass(this, Fuwu_tiaokuan.class);
			intent4.putExtra("flag", "1");
			startActivity(intent4);
			break;
		// 关于我们
		case R.id.about_our:
			Intent intent5 = new Intent();
			intent5.setClass(this, Fuwu_tiaokuan.class);
			intent5.putExtra("flag", "2");
			startActivity(intent5);
			break;
		}

	}
}

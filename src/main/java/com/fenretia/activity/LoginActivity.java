/*
 * Logs a user in from two text fields and, on success, fills the static User fields, saves the
 * credentials and opens the main screen. A click on the login button trims and checks both fields,
 * checks the network, then posts username, password and type 2 on a worker thread. A true status
 * is parsed again with Gson and the first userinfo record is copied into User before message 1
 * goes to the handler, which on the main thread writes shared preferences, starts MainActivity and
 * finishes. A false status shows the server's msg, while transport or JSON errors send message 2
 * for a generic failure toast.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvatro.cjzx.MainActivity;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.model.User;
import com.fenretia.model.UserInfor;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

    private TextView btn_registe,forgetpass;
    private Button btn_login;
    private EditText number, pass;
    /**
     * Set on the UI thread at each login click and read again by the handler when saving
     * preferences, so they hold the values of the attempt being processed.
     */
    private String num, password;
    OkHttpClient client = new OkHttpClient();
    /**
     * One Intent is reused for every navigation; each case only changes its target class with
     * setClass before starting it.
     */
    Intent intent = new Intent();
    /**
     * Filled on the worker thread before message 1 is sent; the handler reads its first userinfo
     * entry for the saved client id and shop flag.
     */
    UserInfor userInfor;
    /**
     * Shared between the worker thread that parses it and the UI runnable that reads its msg
     * value.
     */
    JSONObject jo;
    private SharedPreferences sp;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
        setContentView(R.layout.acitivity_login);
        initview();
        btn_login.setOnClickListener(this);
        btn_registe.setOnClickListener(this);
        forgetpass.setOnClickListener(this);
    }

    /**
     * Only binds the views; listeners are attached in onCreate after this returns.
     */
    private void initview() {
        btn_login = (Button) findViewById(R.id.login);
        btn_registe = (TextView) findViewById(R.id.registe);
        number = (EditText) findViewById(R.id.number);
        pass = (EditText) findViewById(R.id.password);
        forgetpass = (TextView) findViewById(R.id.forgetpass);
        pb = (ProgressBar) findViewById(R.id.pb);
    }

    @Override
    public void onClick(View v) {
        // Forgot-password and register just open their screens; only the login case touches the
        // network.
        switch (v.getId()) {
            case R.id.forgetpass://找回密码
                intent.setClass(this, FindPassActivity.class);
                startActivity(intent);
                break;
            case R.id.registe://去注册
                intent.setClass(this, Registe.class);
                startActivity(intent);
                break;
            case R.id.login:
                password = pass.getText().toString().trim();
                num = number.getText().toString().trim();
                // Both trimmed fields must be non-empty; otherwise a toast asks for them and no
                // request starts.
                if (password.length() > 0 && num.length() > 0 && (!password.isEmpty()) && (!num.isEmpty())) {
                	boolean isNet = InternetUtil.isNetworkConnected(LoginActivity.this);
            		if (isNet) {
            		// The progress bar appears only once a request is about to be sent; the
            		// success, rejection and error paths each hide it again.
            		pb.setVisibility(View.VISIBLE);
            		RequestBody formBody = new FormEncodingBuilder()
                            .add("username", num)
                            .add("password", password)
                            .add("type", "2")
                            .build();
                    final Request request = new Request.Builder()
                            .url("http://203.0.113.10/hm_cjzx/new_cjzx/index.php/home/Token/login")
                            .post(formBody)
                            .build();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // execute blocks until the reply arrives, which is why the call
                                // runs on its own thread.
                                Response response = client.newCall(request).execute();
                                // A non-2xx reply closes the body and ends in the IOException
                                // catch, which sends message 2.
                                if (!response.isSuccessful()) {
                                    response.body().close();
                                    throw new IOException("Unexpected code " + response);
                                }
                                String msg = response.body().string();
                                try {
                                    jo = new JSONObject(msg);
                                    // A missing or non-boolean status throws JSONException, which
                                    // also sends message 2.
                                    if (jo.getBoolean("status")) {
                                        Gson gson = new Gson();
                                        // The same body is parsed a second time into UserInfor;
                                        // only the first entry of the userinfo list is copied
                                        // below.
                                        userInfor = gson.fromJson(msg, UserInfor.class);
                                        // These static setters fill User before the handler runs,
                                        // so later screens read the profile from there; Integral2,
                                        // for one, reads the score and score flag.
                                        User.setId(userInfor.getInfor().getUserinfo().get(0).getId());
                                        User.setUsername(userInfor.getInfor().getUserinfo().get(0).getUsername());
                                        User.setEmile(userInfor.getInfor().getUserinfo().get(0).getEmile());
                                        User.setPassword(userInfor.getInfor().getUserinfo().get(0).getPassword());
                                        User.setNickname(userInfor.getInfor().getUserinfo().get(0).getNickname());
                                        User.setCharindex(userInfor.getInfor().getUserinfo().get(0).getCharindex());
                                        User.setMobile(userInfor.getInfor().getUserinfo().get(0).getMobile());
                                        User.setAvatar(userInfor.getInfor().getUserinfo().get(0).getAvatar());
                                        User.setAvatarbig(userInfor.getInfor().getUserinfo().get(0).getAvatarbig());
                                        User.setBackimg(userInfor.getInfor().getUserinfo().get(0).getBackimg());
                                        User.setDistrict_name(userInfor.getInfor().getUserinfo().get(0).getDistrict_name());
                                        User.setOnlineflag(userInfor.getInfor().getUserinfo().get(0).getOnlineflag());
                                        User.setValidflag(userInfor.getInfor().getUserinfo().get(0).getValidflag());
                                        User.setVestflag(userInfor.getInfor().getUserinfo().get(0).getVestflag());
                                        User.setScore(userInfor.getInfor().getUserinfo().get(0).getScore());
                                        User.setScoreremove(userInfor.getInfor().getUserinfo().get(0).getScoreremove());
                                        User.setScoreadd(userInfor.getInfor().getUserinfo().get(0).getScoreadd());
                                        User.setCallScoreToday(userInfor.getInfor().getUserinfo().get(0).getCallScoreToday());
                                        User.setFeeaccount(userInfor.getInfor().getUserinfo().get(0).getFeeaccount());
                                        User.setLat(userInfor.getInfor().getUserinfo().get(0).getLat());
                                        User.setLng(userInfor.getInfor().getUserinfo().get(0).getLng());
                                        User.setDeviceid(userInfor.getInfor().getUserinfo().get(0).getDeviceid());
                                        User.setChannelid(userInfor.getInfor().getUserinfo().get(0).getChannelid());
                                        User.setLastloginversion(userInfor.getInfor().getUserinfo().get(0).getLastloginversion());
                                        User.setContent(userInfor.getInfor().getUserinfo().get(0).getContent());
                                        User.setLastlogintime(userInfor.getInfor().getUserinfo().get(0).getLastlogintime());
                                        User.setRegdate(userInfor.getInfor().getUserinfo().get(0).getRegdate());
                                        User.setMerchantflag(userInfor.getInfor().getUserinfo().get(0).getMerchantflag());
                                        User.setShop_id(userInfor.getInfor().getUserinfo().get(0).getShop_id());
                                        User.setDelflag(userInfor.getInfor().getUserinfo().get(0).getDelflag());
                                        // 银行卡信息
                                        User.setBankuser(userInfor.getInfor().getUserinfo().get(0).getBankuser());
                                        User.setBankname(userInfor.getInfor().getUserinfo().get(0).getBankname());
                                        User.setBankcard(userInfor.getInfor().getUserinfo().get(0).getBankcard());
                                        User.setBankaddress(userInfor.getInfor().getUserinfo().get(0).getBankaddress());
                                        User.setBlogunreadcount(userInfor.getInfor().getUserinfo().get(0).getBlogunreadcount());
                                        // Appending an empty string turns the flag into the text
                                        // that Integral2 compares with "1" to grey its sign-in
                                        // button.
                                        User.setScore_flag(userInfor.getInfor().getUserinfo().get(0).getScore_flag()+"");
                                        // View work and preference writes happen in the handler on
                                        // the main thread, after every User field has been set.
                                        handler.sendEmptyMessage(1);
                                    }
                                    else {
                                        // Rejections show the server's msg text; if msg is absent
                                        // the JSONException is only logged, after the progress bar
                                        // has already been hidden.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    pb.setVisibility(View.GONE);
                                                    Toast.makeText(LoginActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    }
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(2);
                                }
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(2);
                            }

                        }
                    }).start();
            }else {
            	Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
            	}

                } else {
                    Toast.makeText(this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    
    
    /**
     * Created without a looper argument while the activity is constructed, so it is bound to the
     * main thread's looper and its messages run there.
     */
    Handler handler=new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		
    		switch (msg.what) {
			case 1:
				// Saves the submitted username and password plus the server's user id and merchant
				// flag in the private preferences named xccm; commit writes synchronously before
				// the next screen starts.
				sp = getSharedPreferences("xccm", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
                editor.putString("username", num);
                editor.putString("password", password);
                editor.putString("client_id", userInfor.getInfor().getUserinfo().get(0).getId());
                editor.putString("shopflag", userInfor.getInfor().getUserinfo().get(0).getMerchantflag());
                editor.commit();
                pb.setVisibility(View.GONE);
                intent.setClass(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes the login screen from the back stack, so pressing back in
                // MainActivity does not return here.
                finish();
				break;
			// Shared by HTTP errors and JSON parse errors; it only hides the progress bar and
			// shows a generic failure toast.
			case 2:
			 pb.setVisibility(View.GONE);
			 Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			 break;
    		}
    	};
    };
}

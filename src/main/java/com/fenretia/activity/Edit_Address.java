/*
 * Edits an existing delivery address, reusing the add-address layout with its title changed.
 * onCreate fills the form from the Intent extras. Tapping the region text opens
 * ChangeAddressPopwindow and writes the chosen province, city and area back as one string. Tapping
 * save checks that all four fields are non-empty, then posts them with the address id on a worker
 * thread. A true status sends message 1, whose handler reopens Address_set with the same client_id
 * and finishes; a false status shows the server's msg, and an I/O failure shows a save-failed
 * toast.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit_Address extends Activity implements View.OnClickListener {
    private ImageView me_backToset;
    private EditText shouhuo_name, shouhuo_tel, more_adderss;
    private TextView select_address_tv;
    private TextView save,biaoti;
    private RelativeLayout address;
    /**
     * The e_ fields hold the incoming extras; after onCreate only e_id is sent to the server and
     * client_id is passed back to Address_set.
     */
    private String e_shouhuo_name, e_shouhuo_tel, e_select_address_tv, e_more_adderss,e_id,client_id;
    private JSONObject jo=new JSONObject();
    private OkHttpClient client=new OkHttpClient();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
        setContentView(R.layout.activity_add_address);
        initView();
        // Must follow initView, since biaoti is only found there; it replaces the title of the
        // shared add-address layout.
        biaoti.setText("编辑地址");

        Intent intent=getIntent();
        e_id = intent.getStringExtra("id");
        e_shouhuo_name = intent.getStringExtra("shouhuo_name");
        e_shouhuo_tel = intent.getStringExtra("shouhuo_tel");
        e_select_address_tv = intent.getStringExtra("shouhuo_address");
        e_more_adderss = intent.getStringExtra("Address_detail");
        client_id=intent.getStringExtra("client_id");

        shouhuo_name.setText(e_shouhuo_name);
        shouhuo_tel.setText(e_shouhuo_tel);
        select_address_tv.setText(e_select_address_tv);
        more_adderss.setText(e_more_adderss);
        // The back button gets its own listener in initView, so only save and the region text
        // route through onClick.
        save.setOnClickListener(this);
        select_address_tv.setOnClickListener(this);
    }

    private void initView() {
        me_backToset = (ImageView) findViewById(R.id.me_backToset);
        shouhuo_name = (EditText) findViewById(R.id.add_shouhuo_name);
        shouhuo_tel = (EditText) findViewById(R.id.add_shouhuo_tel);
        select_address_tv = (TextView) findViewById(R.id.select_address_tv);
        save = (TextView) findViewById(R.id.add_address);
        more_adderss = (EditText) findViewById(R.id.add_content);
        address = (RelativeLayout) findViewById(R.id.address);
        biaoti=(TextView) findViewById(R.id.biaoti);
        me_backToset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_address_tv:
                // A new popup is created on each tap and preselects a fixed province, city and
                // district before it is shown.
                ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(Edit_Address.this);
                mChangeAddressPopwindow.setAddress("广东", "深圳", "福田区");
                mChangeAddressPopwindow.showAtLocation(select_address_tv, Gravity.BOTTOM, 0, 0);
                mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city, String area) {
                        // The three parts are joined with no separator, e.g. province "广东", city
                        // "深圳" and area "福田区" give "广东深圳福田区".
                        select_address_tv.setText(province + city + area);
                    }
                });
                break;
            case R.id.add_address:
                // Checks the raw length, so a field of only spaces passes here and is then sent as
                // an empty string after trim below.
                if(shouhuo_name.getText().toString().length()>0&&shouhuo_tel.getText().toString().length()>0
                        &&select_address_tv.getText().toString().length()>0&&more_adderss.getText().toString().length()>0){

                    boolean isNet= InternetUtil.isNetworkConnected(this);
                    if (isNet){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The form is built when the thread runs, so it takes the field
                                // text as it is at that moment.
                                RequestBody formBody = new FormEncodingBuilder()
                                        .add("id", e_id)
                                        .add("name",shouhuo_name.getText().toString().trim())
                                        .add("mobile",shouhuo_tel.getText().toString().trim())
                                        .add("address",select_address_tv.getText().toString().trim())
                                        .add("address_detail",more_adderss.getText().toString().trim())
                                        .build();
                                // Posts to a fixed endpoint written inline, not to a constant from
                                // Url.
                                Request request=new Request.Builder().url("http://203.0.113.10/hm_cjzx/new_cjzx/index.php/home/Person/update_address").post(formBody).build();
                                try {
                                    Response responses=client.newCall(request).execute();
                                    // A non-2xx reply closes its body and throws, which leads to
                                    // the save-failed toast in the IOException handler.
                                    if (!responses.isSuccessful()) { responses.body().close(); throw new IOException("Unexpected code " + responses); }
                                    else{
                                        final String  msg=responses.body().string();
                                        try{
                                            // jo is a field, and the Runnable posted below reads
                                            // it when it runs on the main thread.
                                            jo=new JSONObject(msg);
                                            if(jo.getBoolean("status")){
                                                handler.sendEmptyMessage(1);
                                            }else{
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // Shows the server's own msg text; if msg is
                                                            // missing, the JSONException is only logged and no
                                                            // toast appears.
                                                            Toast.makeText(Edit_Address.this,jo.getString("msg"),Toast.LENGTH_SHORT).show();
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        }catch(JSONException e){
                                            // A body that is not valid JSON is only logged, so the
                                            // user sees no feedback for that case.
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(Edit_Address.this,"保存失败，请重试",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }).start();

                    }else{
                        Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(Edit_Address.this,"请正确填写所有信息",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Although it is declared after onClick, this is a field initialised when the activity is
     * built, so it exists before any click can happen.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Toast.makeText(Edit_Address.this,"保存成功",Toast.LENGTH_SHORT).show();
                    // Goes back by starting a new Address_set with the same client_id and
                    // finishing this screen, rather than returning a result.
                    Intent intent=new Intent(Edit_Address.this,Address_set.class);
                    intent.putExtra("client_id",client_id);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };
}

/*
 * Tops up the user's account through a chain of server calls and payment SDKs. onClick takes the
 * amount from one of eight preset checkboxes or the typed text, and two image tags of "1" or "2"
 * mark the pay method. pay creates the order at Url.chongzh and parses it into wp. handler message
 * 1 stores its out_trade_no and, by tag, calls zhifubao2 or wxpay2, which fetch signing data into
 * zfb or wp2 and post message 3 or 2. Those messages start the Alipay PayTask, whose result goes
 * to mHandler, or send a WeChat PayReq. Each step reads fields the one before it filled.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.welvatro.cjzx.MyApplication;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.wxapi.WXPayEntryActivity;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.model.WxPay;
import com.fenretia.model.WxPay2;
import com.fenretia.model.ZhiFuBao_pay;
import com.fenretia.util.ActivityManage;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Zhanghu_chongzhi extends Activity implements View.OnClickListener {
    private EditText input_jin_e;
    private CheckBox fifty;
    private CheckBox one_bai;
    private CheckBox one_bai_fifty;
    private CheckBox two_bai;
    private CheckBox there_bai;
    private CheckBox five_bai;
    private CheckBox one_qian;
    private CheckBox two_qian;
    private TextView next;
    /**
     * Created and registered in onCreate, and later used by weChatpay to send the payment request.
     */
    IWXAPI api;
    /**
     * Filled by wxpay2 on its worker thread just before it posts message 2, which makes weChatpay
     * read it.
     */
    WxPay2 wp2;
    /**
     * The order reply from pay; its out_trade_no is the keyid that both signing requests send.
     */
    WxPay wp;
    /**
     * Filled by zhifubao2 just before it posts message 3, and only its first infor entry is used.
     */
    ZhiFuBao_pay zfb;
    /**
     * The Alipay result map, written on the pay thread and then read by mHandler.
     */
    Map<String, String> result;
    private ImageView back;
    /**
     * Set in onClick just before pay(), then sent as price and total_fee by every request in the
     * chain.
     */
    double num = 0;
    private OkHttpClient client = new OkHttpClient();
    /**
     * Shared by all three worker threads, each of which replaces it with its parsed reply before
     * any UI runnable reads "msg" from it.
     */
    private JSONObject jo = new JSONObject();
    private ImageView weixin_pay;
    private ImageView zhifubao_pay;
    private RelativeLayout rl_zfb;
    private RelativeLayout rl_wx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(Zhanghu_chongzhi.this, getResources().getColor(R.color.top_status));
        setContentView(R.layout.activity_chongzhi);
        // The app is registered with WeChat here, before weChatpay can call sendReq with the same
        // app id string.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        ActivityManage am = new ActivityManage();
        am.addActivity(this);
        initView();
    }

    private void initView() {
        input_jin_e = (EditText) findViewById(R.id.input_jin_e);
        fifty = (CheckBox) findViewById(R.id.fifty);
        one_bai = (CheckBox) findViewById(R.id.one_bai);
        one_bai_fifty = (CheckBox) findViewById(R.id.one_bai_fifty);
        two_bai = (CheckBox) findViewById(R.id.two_bai);
        there_bai = (CheckBox) findViewById(R.id.there_bai);
        five_bai = (CheckBox) findViewById(R.id.five_bai);
        one_qian = (CheckBox) findViewById(R.id.one_qian);
        two_qian = (CheckBox) findViewById(R.id.two_qian);
        next = (TextView) findViewById(R.id.next);
        input_jin_e = (EditText) findViewById(R.id.input_jin_e);
        weixin_pay = (ImageView) findViewById(R.id.weixin_pay);
        zhifubao_pay = (ImageView) findViewById(R.id.zhifubao_pay);
        rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁当前页面
                finish();
            }
        });
        // Every preset checkbox, next and both pay rows are routed to the single onClick below.
        fifty.setOnClickListener(this);
        one_bai.setOnClickListener(this);
        one_bai_fifty.setOnClickListener(this);
        two_bai.setOnClickListener(this);
        there_bai.setOnClickListener(this);
        five_bai.setOnClickListener(this);
        one_qian.setOnClickListener(this);
        two_qian.setOnClickListener(this);
        next.setOnClickListener(this);
        rl_zfb.setOnClickListener(this);
        rl_wx.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // CheckBox toggles itself before this listener runs, so each preset case only clears
            // the other seven; at most one preset stays checked, and tapping a checked one leaves
            // none.
            case R.id.fifty:
                one_bai.setChecked(false);
                one_bai_fifty.setChecked(false);
                two_bai.setChecked(false);
                there_bai.setChecked(false);
                five_bai.setChecked(false);
                one_qian.setChecked(false);
                two_qian.setChecked(false);
                break;
            case R.id.one_bai:
                fifty.setChecked(false);
                one_bai_fifty.setChecked(false);
                two_bai.setChecked(false);
                there_bai.setChecked(false);
                five_bai.setChecked(false);
                one_qian.setChecked(false);
                two_qian.setChecked(false);
                break;
            case R.id.one_bai_fifty:
                fifty.setChecked(false);
                one_bai.setChecked(false);
                two_bai.setChecked(false);
                there_bai.setChecked(false);
                five_bai.setChecked(false);
                one_qian.setChecked(false);
                two_qian.setChecked(false);
                break;
            case R.id.two_bai:
                fifty.setChecked(false);
                one_bai.setChecked(false);
                one_bai_fifty.setChecked(false);
                there_bai.setChecked(false);
                five_bai.setChecked(false);
                one_qian.setChecked(false);
                two_qian.setChecked(false);
                break;
            case R.id.there_bai:
                fifty.setChecked(false);
                one_bai.setChecked(false);
                one_bai_fifty.setChecked(false);
                two_bai.setChecked(false);
                five_bai.setChecked(false);
                one_qian.setChecked(false);
                two_qian.setChecked(false);
                break;
            case R.id.five_bai:
                fifty.setChecked(false);
                one_bai.setChecked(false);
                one_bai_fifty.setChecked(false);
                two_bai.setChecked(false);
                there_bai.setChecked(false);
                one_qian.setChecked(false);
                two_qian.setChecked(false);
                break;
            case R.id.one_qian:
                fifty.setChecked(false);
                one_bai.setChecked(false);
                one_bai_fifty.setChecked(false);
                two_bai.setChecked(false);
                there_bai.setChecked(false);
                five_bai.setChecked(false);
                two_qian.setChecked(false);
                break;
            case R.id.two_qian:
                fifty.setChecked(false);
                one_bai.setChecked(false);
                one_bai_fifty.setChecked(false);
                two_bai.setChecked(false);
                there_bai.setChecked(false);
                five_bai.setChecked(false);
                one_qian.setChecked(false);
                break;
            case R.id.next:
                String input_money = input_jin_e.getText().toString();
                // The prompt appears only when the text is empty and no preset is checked, and
                // either one alone is enough to go on.
                if (input_money.length() <= 0 && fifty.isChecked() == false && one_bai.isChecked() == false && one_bai_fifty.isChecked() == false && two_bai.isChecked() == false
                        && there_bai.isChecked() == false && five_bai.isChecked() == false && one_qian.isChecked() == false && two_qian.isChecked() == false) {
                    Toast.makeText(Zhanghu_chongzhi.this, "请填写或者选择充值金额", Toast.LENGTH_SHORT).show();
                } else {
                    // A preset wins over typed text: with "80" typed and one_bai checked, num
                    // becomes 100.
                    if (fifty.isChecked()) {
                        num = 50;
                    } else if (one_bai.isChecked()) {
                        num = 100;
                    } else if (one_bai_fifty.isChecked()) {
                        num = 150;
                    } else if (two_bai.isChecked()) {
                        num = 200;
                    } else if (there_bai.isChecked()) {
                        num = 300;
                    } else if (five_bai.isChecked()) {
                        num = 500;
                    } else if (one_qian.isChecked()) {
                        num = 1000;
                    } else if (two_qian.isChecked()) {
                        num = 2000;
                    } else {
                        // Typed text is used only when no preset is checked, so "80" gives 80.0.
                        num = Double.valueOf(input_money);
                    }
                    // pay() doesn't look at the chosen method; handler case 1 reads the tags after
                    // the order is created.
                    pay();
                }
                break;
            case R.id.rl_wx:
                // Tag "2" marks the chosen method and "1" the other. Tapping the unchosen row
                // swaps both icons and tags, and tapping the chosen one changes nothing.
                if (weixin_pay.getTag().equals("1")) {
                    weixin_pay.setImageResource(R.mipmap.ic_checked);
                    weixin_pay.setTag("2");
                    zhifubao_pay.setImageResource(R.mipmap.ic_uncheck);
                    zhifubao_pay.setTag("1");
                }
                break;
            case R.id.rl_zfb:
                if (zhifubao_pay.getTag().equals("1")) {
                    zhifubao_pay.setImageResource(R.mipmap.ic_checked);
                    zhifubao_pay.setTag("2");
                    weixin_pay.setImageResource(R.mipmap.ic_uncheck);
                    weixin_pay.setTag("1");
                }
                break;
        }
    }

    private void pay() {
        boolean isNet = InternetUtil.isNetworkConnected(Zhanghu_chongzhi.this);
        if (isNet) {
            // "" + num turns a double into text, so a 50 preset is sent as "50.0".
            RequestBody formBody = new FormEncodingBuilder().add("price", "" + num).add("client_id", User.getId()).build();
            final Request request = new Request.Builder().url(Url.chongzh).post(formBody).build();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        final String msg = response.body().string();
                        try {
                            jo = new JSONObject(msg);
                            // wp is assigned before sendEmptyMessage, so the main-thread handler
                            // finds it filled when message 1 arrives.
                            if (jo.getBoolean("status")) {
                                Gson gson = new Gson();
                                wp = gson.fromJson(msg, WxPay.class);
                                handler.sendEmptyMessage(1);

                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Toast.makeText(Zhanghu_chongzhi.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showPayFailed();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showPayFailed();
                    }
                }
            }).start();
        } else {
            Toast.makeText(Zhanghu_chongzhi.this, "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

    private void showPayFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Zhanghu_chongzhi.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Created with the activity, so its messages run on the thread that built the activity. It
     * moves the chain on: 1 after the order exists, 2 after WeChat signing data arrives, 3 after
     * Alipay signing data arrives.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // out_trade_no goes into a static MyApplication field, where code outside this
                    // activity can read it after payment.
                    MyApplication.out_trade_no = wp.getInfor().getOut_trade_no();
                    // If neither tag is "2", the order exists but no payment is started.
                    if ("2".equals(zhifubao_pay.getTag())) {
                        zhifubao2();
                    } else if ("2".equals(weixin_pay.getTag())) {
                        wxpay2();
                    }
                    break;
                case 2:
                    weChatpay();
                    break;
                case 3:
                    // Hands the first infor entry's alipaysign string to zhifubao_pay as the order
                    // info.
                    zhifubao_pay(zfb.getInfor().get(0).getAlipaysign());
                    break;
            }
        }

        ;
    };

    /**
     * Handles only what zhifubao_pay's thread posts, which is message 1 after result has been
     * assigned.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    // 获取支付结果状态
                    String resultStatus = result.get("resultStatus");

                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(Zhanghu_chongzhi.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // After a "9000" result, a new WXPayEntryActivity object is created only
                        // to call chongzhi with the application context.
                        WXPayEntryActivity wpe = new WXPayEntryActivity();
                        wpe.chongzhi(getApplicationContext());
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(Zhanghu_chongzhi.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(Zhanghu_chongzhi.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 支付宝支付
     */
    private void zhifubao_pay(String info) {
        // info is the alipaysign string from zhifubao2's reply, passed on to payV2 as it is.
        final String orderInfo = info;   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(Zhanghu_chongzhi.this);
                // payV2 returns only after the Alipay flow ends, and its map is stored in the
                // field so mHandler can read resultStatus.
                result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 获取支付宝支付签名
     */
    private void zhifubao2() {
        boolean isNet = InternetUtil.isNetworkConnected(Zhanghu_chongzhi.this);
        if (isNet) {
            // keyid links the signing request to the order created in pay, through the
            // out_trade_no parsed into wp.
            String keyid = wp.getInfor().getOut_trade_no();
            // Sends the same form fields as wxpay2 except paytype; String.valueOf(num) gives the
            // same text as "" + num, such as "150.0".
            RequestBody formBody = new FormEncodingBuilder().add("token", "").add("keytype", "2").add("paytype", "1")
                    .add("total_fee", String.valueOf(num)).add("keyid", keyid).build();
            final Request request = new Request.Builder().url("http://203.0.113.10/hm_cjzx/plugins/OnlinePay/Alipay/alipaysign_get.php").post(formBody).build();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        final String msg = response.body().string();
                        try {
                            jo = new JSONObject(msg);
                            // This endpoint's reply uses a "success" flag, not the "status" flag
                            // that pay reads.
                            if (jo.getBoolean("success")) {
                                Gson gson = new Gson();
                                zfb = gson.fromJson(msg, ZhiFuBao_pay.class);
                                handler.sendEmptyMessage(3);
                            } else {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            Toast.makeText(Zhanghu_chongzhi.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // Parse and I/O failures here only print a stack trace, so the user
                            // sees no toast and the chain stops.
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            Toast.makeText(Zhanghu_chongzhi.this, "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发起微信支付
     */
    private void weChatpay() {
        PayReq payRequest = new PayReq();
        payRequest.appId = "YOUR_WECHAT_APP_ID";
        // All six payment fields come from the first infor entry of the WxPay2 reply that wxpay2
        // parsed.
        payRequest.partnerId = wp2.getInfor().get(0).getPartnerid();
        payRequest.prepayId = wp2.getInfor().get(0).getPrepayid();
        payRequest.packageValue = wp2.getInfor().get(0).getNewpackage();
        payRequest.nonceStr = wp2.getInfor().get(0).getNoncestr();
        payRequest.timeStamp = wp2.getInfor().get(0).getTimestamp();
        payRequest.sign = wp2.getInfor().get(0).getSign();
        // type_flag is set to "3" in MyApplication before the request is sent.
        MyApplication.type_flag = "3";
        api.sendReq(payRequest);
    }

    private void wxpay2() {
        boolean isNet = InternetUtil.isNetworkConnected(Zhanghu_chongzhi.this);
        if (isNet) {
            // The keyid is the out_trade_no that handler case 1 just stored, so the WeChat signing
            // request refers to the same order.
            String keyid = wp.getInfor().getOut_trade_no();
            RequestBody formBody = new FormEncodingBuilder().add("token", "").add("keytype", "2").add("paytype", "3")
                    .add("total_fee", "" + num).add("keyid", keyid).build();
            final Request request = new Request.Builder().url("http://203.0.113.10/hm_cjzx/plugins/OnlinePay/Weixinpay/weixinpay_get.php").post(formBody).build();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        final String msg = response.body().string();
                        try {
                            jo = new JSONObject(msg);
                            // On success the reply becomes wp2, and message 2 leads to weChatpay;
                            // any other reply shows the server's "msg" instead.
                            if (jo.getBoolean("success")) {
                                Gson gson = new Gson();
                                wp2 = gson.fromJson(msg, WxPay2.class);
                                handler.sendEmptyMessage(2);
                            } else {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            Toast.makeText(Zhanghu_chongzhi.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // As in zhifubao2, failures only print a stack trace and no payment
                            // request is sent.
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            Toast.makeText(Zhanghu_chongzhi.this, "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }
}

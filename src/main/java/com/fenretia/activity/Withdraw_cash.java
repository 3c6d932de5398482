/*
 * Lets the user ask to withdraw cash to a chosen bank card. A card picked in Select_bankcard comes
 * back through onActivityResult, which stores band_id and shows the card's type and last four
 * characters. A tap on withdraw_btn checks the typed amount against User.feeaccount, then tixian
 * posts username, price and band_id to Url.withdraw on a worker thread. The reply's JSON "status"
 * flag decides between closing the screen and showing the server's "msg". I/O and parse failures
 * end in showWithdrawFailed, which sends its toast back to the UI thread.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Withdraw_cash extends Activity implements View.OnClickListener {
    private ImageView back;
    private TextView bank_card;
    private TextView withdraw_btn;
    private EditText withdraw_num;
    private TextView bank_card_num;
    private RelativeLayout rl_bankcard;
    private TextView bank_type;
    private TextView bank_weihao;
    private LinearLayout ll_bank;
    /**
     * One client serves every withdrawal request this screen sends.
     */
    private OkHttpClient client = new OkHttpClient();
    /**
     * Replaced by each parsed reply on the worker thread and read again inside the UI runnable
     * that shows the server's "msg".
     */
    private JSONObject jo = new JSONObject();
    /**
     * Stays null until onActivityResult receives a card, and tixian refuses to send while it is
     * null.
     */
    private String band_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(Withdraw_cash.this, getResources().getColor(R.color.top_status));
        setContentView(R.layout.activity_withdraw_cash);
        initView();
    }

    private void initView() {
        bank_card = (TextView) findViewById(R.id.bank_card);
        withdraw_btn = (TextView) findViewById(R.id.withdraw_btn);
        withdraw_num = (EditText) findViewById(R.id.withdraw_num);
        bank_card_num = (TextView) findViewById(R.id.bank_card_num);
        rl_bankcard = (RelativeLayout) findViewById(R.id.rl_bankcard);
        bank_type = (TextView) findViewById(R.id.bank_type);
        bank_weihao = (TextView) findViewById(R.id.bank_weihao);
        ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁当前页面
                finish();
            }
        });
        // All three views share this activity's onClick, which dispatches on the view id.
        withdraw_btn.setOnClickListener(this);
        bank_card.setOnClickListener(this);
        rl_bankcard.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.withdraw_btn:
                //提现申请
                String withdraw_nu = withdraw_num.getText().toString();
                // Parsed only to compare with the balance; tixian re-reads the raw text, so the
                // server gets the amount exactly as typed.
                double w;
                try {
                    // Empty or non-numeric text such as "" or "abc" throws here, so the user sees
                    // a toast and no request is made.
                    w = Double.parseDouble(withdraw_nu);
                } catch (NumberFormatException e) {
                    Toast.makeText(Withdraw_cash.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The balance comes from the static User.feeaccount as a string and is parsed
                // again on every tap.
                double fee = Double.parseDouble(User.feeaccount);
                // Only a strictly larger amount is blocked: with a balance of "100", 100 goes
                // through and 100.01 shows the insufficient-balance toast.
                if (fee < w) {
                    Toast.makeText(Withdraw_cash.this, "余额不足", Toast.LENGTH_SHORT).show();
                } else {
                    tixian();
                }
                break;
            case R.id.bank_card:
                //银行卡管理
                Intent intent_mana = new Intent(Withdraw_cash.this, Bank_manager.class);
                startActivity(intent_mana);
                break;
            case R.id.rl_bankcard:
                Intent intent = new Intent(Withdraw_cash.this, Select_bankcard.class);
                // Request code 13 starts the card picker, and onActivityResult reads the chosen
                // card back.
                startActivityForResult(intent, 13);
                break;
        }

    }

    private void tixian() {
        // Connectivity is checked before band_id, so a user who is offline sees the network toast
        // even when no card is chosen.
        boolean isNet = InternetUtil.isNetworkConnected(Withdraw_cash.this);
        if (isNet) {
            if (band_id == null) {
                Toast.makeText(Withdraw_cash.this, "请选择银行卡", Toast.LENGTH_SHORT).show();
                return;
            }
            String money = withdraw_num.getText().toString();
            // price is the raw EditText string, so "100.50" is sent as typed and not as a
            // formatted double.
            RequestBody formBody = new FormEncodingBuilder().add("username", User.getUsername()).add("price", money).
                    add("band_id", band_id)
                    .build();
            final Request request = new Request.Builder().url(Url.withdraw).post(formBody)
                    .build();
            // execute() blocks until the server replies, so the call runs on its own thread and
            // every toast is sent back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = client.newCall(request).execute();
                        // A non-2xx reply closes its body and becomes an IOException, which the
                        // outer catch turns into the generic failure toast.
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        final String msg = response.body().string();
                        try {
                            jo = new JSONObject(msg);
                            // getBoolean throws JSONException when "status" is missing or not a
                            // boolean, and the inner catch handles that as a failure.
                            if (jo.getBoolean("status")) {

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(Withdraw_cash.this, "申请成功，请耐心等待", Toast.LENGTH_SHORT).show();
                                        // finish() runs only after a successful reply, so the user
                                        // stays on the screen to correct input after any error.
                                        finish();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Toast.makeText(Withdraw_cash.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showWithdrawFailed();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        showWithdrawFailed();
                    }
                }
            }).start();
        } else {
            Toast.makeText(Withdraw_cash.this, "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Safe to call from the worker thread, because it only posts a toast to the UI thread.
     */
    private void showWithdrawFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Withdraw_cash.this, "提现失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only result code 13 with data is handled, and any other result keeps the card shown
        // earlier and its band_id.
        if (resultCode == 13 && data != null) {
            String type = data.getStringExtra("type");
            String num = data.getStringExtra("num");
            band_id = data.getStringExtra("id");

            int i = 4;
            // Keeps the last four characters of the card number, for example "1234567890123456"
            // becomes "3456".
            String weihao = num.substring(num.length() - i, num.length());
            bank_type.setText(type);
            bank_weihao.setText(weihao);
            // The card row replaces the bank_card_num view once a card is chosen.
            ll_bank.setVisibility(View.VISIBLE);
            bank_card_num.setVisibility(View.GONE);
        }
    }

}

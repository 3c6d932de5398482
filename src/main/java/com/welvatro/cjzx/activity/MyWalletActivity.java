/*
 * Shows the fee account of the user held by the application context, and links three rows to the
 * recharge, withdraw and account detail screens. onCreate sets the layout, lets the base class
 * run, then fills in the balance text. setListener sets the title, hides the right button and
 * wires up the rows. No request is sent from here, so every network callback is left empty.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 我的钱包
 */
public class MyWalletActivity extends CJZXActivity {
    private ImageButton btn_left;
    private Button btn_right;
    private TextView tv_title;
    private TextView tv_account;
    private LinearLayout layout_rechange, layout_withdraw, layout_account_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account);
        super.onCreate(savedInstanceState);
        // The balance is written only here, so it shows the value held when the screen was created
        // and does not change if the stored user changes while the screen is open.
        tv_account.setText(getApplicationContext().getUser_2().getFeeaccount());
    }

    @Override
    protected void findView() {
        btn_left = (ImageButton) findViewById(R.id.button_title_left);
        tv_title = (TextView) findViewById(R.id.text_title);
        btn_right = (Button) findViewById(R.id.button_title_right);
        tv_account = (TextView) findViewById(R.id.tv_account);
        layout_rechange = (LinearLayout) findViewById(R.id.layout_rechage);
        layout_withdraw = (LinearLayout) findViewById(R.id.layout_withdraw);
        layout_account_detail = (LinearLayout) findViewById(R.id.layout_account_detail);
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("我的钱包");
        btn_right.setVisibility(View.GONE);
        layout_rechange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, RechargeActivity.class);
                // RechargeActivity is opened with the String extra flag set to "1"; the other two
                // screens get no extras.
                it.putExtra("flag", "1");
                startActivity(it);
            }
        });
        layout_account_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, AccountDetailActivity.class);
                startActivity(it);
            }
        });
        layout_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, WithdrawActivity.class);
                startActivity(it);
            }
        });
    }

    /**
     * These callbacks are empty because this screen starts no network tasks; if one is added, its
     * results have to be handled here.
     */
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
}

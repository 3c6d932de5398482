/*
 * Edits up to six contact phone numbers and returns them to the caller under the extras "call1" to
 * "call6". getExras reads the same keys to prefill the boxes, so a caller can pass a previous
 * result straight back in to reopen the form. Only the first number is required. Submitting with
 * it empty shows a dialog and keeps the screen open; otherwise all six values, empty ones
 * included, are returned with RESULT_OK.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

public class InputCallActivity extends CJZXActivity {

    private ImageButton left;
    private TextView title;
    private Button right;
    /**
     * One box per number; et_call1 is the mandatory one.
     */
    private EditText et_call1, et_call2, et_call3, et_call4, et_call5, et_call6;
    /**
     * These empty-string defaults are replaced in getExras, where any missing extra becomes null.
     */
    private String call1 = "", call2 = "", call3 = "", call4 = "", call5 = "",
            call6 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout first, since initData below uses the EditTexts that findView fills during
        // super.onCreate.
        setContentView(R.layout.activity_call);
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Copies each value from getExras into its box, skipping those isNull rejects, so an absent
     * extra leaves that box as the layout defines it.
     */
    private void initData() {
        if (!isNull(call1)) {
            et_call1.setText(call1);
        }
        if (!isNull(call2)) {
            et_call2.setText(call2);
        }
        if (!isNull(call3)) {
            et_call3.setText(call3);
        }
        if (!isNull(call4)) {
            et_call4.setText(call4);
        }
        if (!isNull(call5)) {
            et_call5.setText(call5);
        }
        if (!isNull(call6)) {
            et_call6.setText(call6);
        }
    }

    @Override
    protected void findView() {
        left = (ImageButton) findViewById(R.id.button_title_left);
        title = (TextView) findViewById(R.id.text_title);
        right = (Button) findViewById(R.id.button_title_right);
        et_call1 = (EditText) findViewById(R.id.et_call1);
        et_call2 = (EditText) findViewById(R.id.et_call2);
        et_call3 = (EditText) findViewById(R.id.et_call3);
        et_call4 = (EditText) findViewById(R.id.et_call4);
        et_call5 = (EditText) findViewById(R.id.et_call5);
        et_call6 = (EditText) findViewById(R.id.et_call6);
    }

    @Override
    protected void getExras() {
        // getStringExtra returns null for a key the caller did not put. For example, a caller that
        // sends only "call1" leaves call2 to call6 null.
        call1 = mIntent.getStringExtra("call1");
        call2 = mIntent.getStringExtra("call2");
        call3 = mIntent.getStringExtra("call3");
        call4 = mIntent.getStringExtra("call4");
        call5 = mIntent.getStringExtra("call5");
        call6 = mIntent.getStringExtra("call6");
    }

    @Override
    protected void setListener() {
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("联系电话");
        right.setText("提交");
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // These locals shadow the fields, so the returned numbers are the boxes' current
                // text rather than the values passed in.
                String call1 = et_call1.getText().toString();
                if (call1 == null || call1.length() == 0) {
                    showTextDialog("此项为必填项");
                } else {
                    // Optional numbers are sent even when empty, so the caller always gets all six
                    // keys, with "" for each blank box.
                    String call2 = et_call2.getText().toString();
                    String call3 = et_call3.getText().toString();
                    String call4 = et_call4.getText().toString();
                    String call5 = et_call5.getText().toString();
                    String call6 = et_call6.getText().toString();

                    Intent data = new Intent();
                    data.putExtra("call1", call1);
                    data.putExtra("call2", call2);
                    data.putExtra("call3", call3);
                    data.putExtra("call4", call4);
                    data.putExtra("call5", call5);
                    data.putExtra("call6", call6);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    /**
     * Empty: this screen starts no HemaNetTask, so none of these callbacks has work to do.
     */
    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult result) {

    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult result) {

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

    }

}

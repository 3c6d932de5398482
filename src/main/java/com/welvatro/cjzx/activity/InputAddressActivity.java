/*
 * Lets the user type one address and hands it back to the calling screen as the "intro" result
 * extra. An incoming "intro" extra read in getExras prefills the box. The title bar's left button
 * cancels, and its right button, labelled Submit, checks the box is non-empty before returning
 * RESULT_OK.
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

public class InputAddressActivity extends CJZXActivity {

    private EditText et_intro;
    private ImageButton left;
    private TextView title;
    private Button right;
    private String intro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because et_intro is used right after it, so findView has
        // already run inside super.onCreate and needed this layout in place.
        setContentView(R.layout.activity_inputaddress);
        super.onCreate(savedInstanceState);
        // Prefill only when the caller passed an address; getStringExtra gives null when the
        // "intro" extra is absent.
        if (!isNull(intro)) {
            et_intro.setText(intro);
        }
    }

    @Override
    protected void findView() {
        et_intro = (EditText) findViewById(R.id.et_intro);
        left = (ImageButton) findViewById(R.id.button_title_left);
        title = (TextView) findViewById(R.id.text_title);
        right = (Button) findViewById(R.id.button_title_right);
    }

    @Override
    protected void getExras() {
        intro = mIntent.getStringExtra("intro");
    }

    @Override
    protected void setListener() {
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("添加地址");
        right.setText("提交");
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This local shadows the field, so what is returned is the box's text at tap time,
                // edits included, not the value passed in.
                String intro = et_intro.getText().toString();
                if (intro == null || intro.length() == 0) {
                    showTextDialog("请输入地址");
                } else {
                    // A fresh Intent, so the result carries only the "intro" key.
                    Intent data = new Intent();
                    data.putExtra("intro", intro);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    /**
     * All five network callbacks are empty because this screen starts no HemaNetTask of its own.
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

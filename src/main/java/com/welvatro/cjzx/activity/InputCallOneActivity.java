/*
 * Collects a single mobile number and returns it under the "call" extra. Unlike the sibling input
 * screens, it neither prefills nor builds a new result Intent. Instead the number is put into
 * mIntent, which is then returned with RESULT_OK.
 */
package com.welvatro.cjzx.activity;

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

public class InputCallOneActivity extends CJZXActivity {

    private EditText etCall;
    private ImageButton left;
    private TextView title;
    private Button right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_inputcallone);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        // The number box is bound to the field etCall under the id et_name.
        etCall = (EditText) findViewById(R.id.et_name);
        left = (ImageButton) findViewById(R.id.button_title_left);
        title = (TextView) findViewById(R.id.text_title);
        right = (Button) findViewById(R.id.button_title_right);
    }

    /**
     * Nothing is read in here, so the box always opens as the layout defines it.
     */
    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("手机号码");
        right.setText("提交");
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty box shows a dialog, and the early return keeps the screen open for
                // another try.
                String call = etCall.getText().toString();
                if (call == null || call.length() == 0) {
                    showTextDialog("请输入号码");
                    return;
                }
                // Writing into mIntent rather than a new Intent means any extras it already holds
                // go back alongside "call". An existing "call" extra is overwritten.
                mIntent.putExtra("call", call);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
    }

    /**
     * Empty, as this screen starts no HemaNetTask.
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

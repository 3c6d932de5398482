/*
 * Asks for a product price as text, capped at eight characters, and returns it under the "price"
 * extra with RESULT_OK. An empty box shows a dialog instead and leaves the screen open. Nothing is
 * prefilled, since getExras reads nothing.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

public class InputGoodPriceActivity extends CJZXActivity {

    private EditText etPrice;
    private ImageButton left;
    private TextView title;
    private Button right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout goes in before super.onCreate so findView, run from there, can find the ids.
        setContentView(R.layout.activity_inputgoodprice);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        etPrice = (EditText) findViewById(R.id.et_name);
        left = (ImageButton) findViewById(R.id.button_title_left);
        title = (TextView) findViewById(R.id.text_title);
        right = (Button) findViewById(R.id.button_title_right);
        // setFilters replaces any filters the layout declared, and LengthFilter(8) rejects input
        // past eight characters. For example, "12345.67" fits exactly, while a ninth character is
        // dropped.
        etPrice.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

    }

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
        title.setText("价格");
        right.setText("提交");
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text goes back unparsed, so the caller gets a String such as "19.90" and
                // must convert it if it needs a number.
                String price = etPrice.getText().toString();
                if (price == null || price.length() == 0) {
                    showTextDialog("请输入商品价格");
                } else {
                    // A fresh Intent, so the result carries only the "price" key.
                    Intent data = new Intent();
                    data.putExtra("price", price);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    /**
     * Empty because this screen starts no HemaNetTask.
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

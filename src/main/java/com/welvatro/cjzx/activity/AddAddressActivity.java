/*
 * Screen for entering a new delivery address or editing an existing one, with name, contact,
 * region and detailed address fields. Intent extras can prefill the fields and supply the record
 * id. Name, contact and detailed address come back from separate input screens through
 * onActivityResult. The region comes from a district bottom menu. Pressing the title-bar button
 * checks all four values and sends them with the user token; a successful ADDRESS_SAVE result
 * returns RESULT_OK and closes the screen.
 */
package com.welvatro.cjzx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.District;
import com.welvatro.cjzx.view.DistrictBottomMenu;
import com.welvatro.cjzx.view.DistrictBottomMenu.OnDistrictSetListener;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 添加地址
 */
public class AddAddressActivity extends CJZXActivity implements OnClickListener {
    /**
     * id stays "0" unless a non-empty "id" extra is given, and it is sent unchanged with every
     * submission.
     */
    private String id = "0", name, contact, address, address2;
    private LinearLayout layout1, layout2, layout3, layout4;
    private TextView tv_name, tv_contact, tv_address, tv_address2;
    private ImageButton btn_left;
    private Button btn_right;
    private TextView tv_title;
    /**
     * Only the exact string "1" switches to edit mode. getExras can set this to null, and
     * "1".equals(null) is simply false, so a missing extra means add mode.
     */
    private String flag = "0";//1为修改地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_addaddress);
        super.onCreate(savedInstanceState);
        // Prefilling depends on flag already being "1" at this point. With the default "0", or
        // after getExras stores null, the text views keep their layout contents.
        if ("1".equals(flag)) {
            initData();
        }
    }

    /**
     * Copies the values taken from the intent extras into the four text views, so the user edits
     * existing text rather than an empty form.
     */
    private void initData() {
        tv_name.setText("" + name);
        tv_contact.setText("" + contact);
        tv_address.setText("" + address);
        tv_address2.setText("" + address2);
    }

    @Override
    protected void findView() {
        btn_left = (ImageButton) this.findViewById(R.id.button_title_left);
        btn_right = (Button) this.findViewById(R.id.button_title_right);
        tv_title = (TextView) this.findViewById(R.id.text_title);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);
        layout4 = (LinearLayout) findViewById(R.id.layout4);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address2 = (TextView) findViewById(R.id.tv_address2);
    }

    @Override
    protected void getExras() {
        id = mIntent.getStringExtra("id");
        // A missing or empty id falls back to "0", so the request never carries a null id.
        if (isNull(id)) {
            id = "0";
        }
        name = mIntent.getStringExtra("name");
        contact = mIntent.getStringExtra("contact");
        address = mIntent.getStringExtra("address");
        address2 = mIntent.getStringExtra("address2");
        flag = mIntent.getStringExtra("flag");
    }

    @Override
    protected void setListener() {
        btn_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The same flag that controls prefilling also picks the title: "修改地址" for edit, "添加地址"
        // otherwise.
        if ("1".equals(flag)) {
            tv_title.setText("修改地址");
        } else {
            tv_title.setText("添加地址");
        }

        btn_right.setText("完成");
        btn_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Values are read back from the text views rather than taken from the fields.
                // Whatever is displayed, whether prefilled, returned by an input screen or chosen
                // from the district menu, is what gets sent.
                name = tv_name.getText().toString();
                address = tv_address.getText().toString();
                address2 = tv_address2.getText().toString();
                contact = tv_contact.getText().toString();

                // Checks run in a fixed order and only the first empty field is reported. For
                // example, with name and contact both empty, only "姓名不能为空" is shown.
                if (isNull(name)) {
                    showTextDialog("姓名不能为空");
                } else if (isNull(address)) {
                    showTextDialog("地址不能为空");
                } else if (isNull(address2)) {
                    showTextDialog("详细地址不能为空");
                } else if (isNull(contact)) {
                    showTextDialog("联系方式不能为空");
                } else {
                    // Runs only after all four checks pass. The user token is read at click time,
                    // and the outcome arrives through the callBack methods below.
                    getNetWorker().address_add(getApplicationContext().getUser_2().getToken(), id, name, contact, address,
                            address2);
                }
            }
        });

        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        // The region row opens the district menu instead of an input screen, so it has no request
        // code in onClick.
        layout3.setOnClickListener(new OriginListener());
        layout4.setOnClickListener(this);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        CJZXHttpInformation information = ((CJZXHttpInformation) netTask.getHttpInformation());
        // Each callback reacts only to ADDRESS_SAVE and ignores every other request type.
        switch (information) {
            case ADDRESS_SAVE:
                showTextDialog("正在提交信息");
                break;

            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        CJZXHttpInformation information = ((CJZXHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case ADDRESS_SAVE:
                cancelProgressDialog();
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        CJZXHttpInformation information = ((CJZXHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case ADDRESS_SAVE:
                // The screen closes with RESULT_OK only when the server marks the result as
                // successful. Otherwise it stays open with the entered values.
                if (baseResult.isSuccess()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        CJZXHttpInformation information = ((CJZXHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case ADDRESS_SAVE:
                // Shows the server's own message, so the user can correct the form and submit
                // again.
                showTextDialog(baseResult.getMsg());
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        CJZXHttpInformation information = ((CJZXHttpInformation) netTask.getHttpInformation());
        switch (information) {

            case ADDRESS_SAVE:
                // CJZXUtil turns the numeric failure type into the text shown in the dialog.
                showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent it;
        // Request codes 1, 2 and 3 belong to the name, contact and detailed-address rows.
        // onActivityResult uses them to decide which field the returned extra fills.
        switch (v.getId()) {
            case R.id.layout1:
                it = new Intent(mContext, InputActivity.class);
                startActivityForResult(it, 1);
                break;
            case R.id.layout2:
                it = new Intent(mContext, InputCallOneActivity.class);
                startActivityForResult(it, 2);
                break;
            case R.id.layout4:
                it = new Intent(mContext, InputAddressActivity.class);
                startActivityForResult(it, 3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled input screens are ignored, so existing values stay as they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Each screen returns its value under its own key: "nickname" for name, "call"
                    // for contact, "intro" for detailed address. The view is updated only when
                    // that value is non-empty.
                    name = data.getStringExtra("nickname");
                    if (!isNull(name)) {
                        tv_name.setText("" + name);
                    }
                    break;
                case 2:
                    contact = data.getStringExtra("call");
                    if (!isNull(contact)) {
                        tv_contact.setText("" + contact);
                    }
                    break;
                case 3:
                    address2 = data.getStringExtra("intro");
                    if (!isNull(address2)) {
                        tv_address2.setText("" + address2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class OriginSetListener implements OnDistrictSetListener {
        @Override
        public void onDistrictSet(District district) {
            // Builds the region text from the district's name path with every comma removed. For
            // example, "A,B,C" becomes "ABC".
            address = district.getNamepath();
            address = address.replaceAll(",", "");
            // If the path is empty after commas are removed, the district's own name is used
            // instead.
            if (isNull(address)) {
                address = district.getName();
            }
            tv_address.setText(address);
        }
    }

    private class OriginListener implements OnClickListener {
        DistrictBottomMenu menu;

        @Override
        public void onClick(View v) {
            // The menu is built once, on the first click, and reused afterwards, so its listener
            // is attached only once.
            if (menu == null) {
                menu = new DistrictBottomMenu(mContext);
                menu.setOnDistrictSetListener(new OriginSetListener());
            }
            menu.show();
        }
    }
}

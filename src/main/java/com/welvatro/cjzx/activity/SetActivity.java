/*
 * Settings screen that wires each row to an action: clearing the image and voice caches on a
 * background task, calling the service phone after a confirm dialog, opening the advice screen,
 * checking for updates, toggling WiFi-only image loading, and logging out. The update check and
 * the logout go through getNetWorker(), and the inherited callbacks below switch on the request's
 * CJZXHttpInformation to pick what to do. A successful update check stores the returned
 * SysInitInfo in a field, which the upgrade button later hands to CJZXUpGrade. Every logout
 * outcome ends in cancellationSuccess, which wipes local user state and restarts at MainActivity.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUpGrade;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.db.UserDBHelper;
import com.welvatro.cjzx.model.SysInitInfo;
import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.XtomConfig;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.net.XtomHttpUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 设置
 */
public class SetActivity extends CJZXActivity {
    //views
    private ImageButton titleLeft;
    private TextView titleText;
    private Button titleRight;
    private View xgmmView; // 修改密码
    private View qchcView; // 清除缓存
    private View lxkfView; // 联系客服
    private View yjfkView; // 意见反馈
    private View jcgxView; // 检测更新
    private View gyqkView; // 关于
    private CheckBox htxzBox;   //仅WiFi下加载图片
    private Button exitButton;
    /**
     * Filled only by a successful INIT response; the upgrade dialog that reads it is opened only
     * from that same branch, so it is set by the time the upgrade button can be pressed.
     */
    private SysInitInfo sysInitInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (Button) findViewById(R.id.button_title_right);
        xgmmView = findViewById(R.id.xgmm);
        qchcView = findViewById(R.id.qchc);
        lxkfView = findViewById(R.id.lxkf);
        yjfkView = findViewById(R.id.yjfk);
        jcgxView = findViewById(R.id.jcgx);
        gyqkView = findViewById(R.id.gyqk);
        htxzBox = (CheckBox) findViewById(R.id.htxz);
        exitButton = (Button) findViewById(R.id.exit);
    }


    @Override
    protected void getExras() {

    }


    @Override
    protected void setListener() {
        titleText.setText("设置");
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This screen has no right-hand title action, so that button is hidden rather than given a
        // listener.
        titleRight.setVisibility(View.GONE);

        xgmmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        qchcView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ClearTask().execute();
            }
        });

        lxkfView.setOnClickListener(new View.OnClickListener() {
            // Kept per listener so the dialog is built once; later clicks only replace its text.
            private HemaButtonDialog buttonDialog;

            @Override
            public void onClick(View v) {
                // The phone number is read from the application's SysInitInfo, not from this
                // screen's sysInitInfo field, so calling does not depend on an update check having
                // run here.
                CJZXApplication application = getApplicationContext();
                String phone = application.getSysInitInfo().getSys_service_phone();
                String msg = "确认呼叫电话\n" + phone + "?";
                showButtonDialog(msg);

            }

            private void showButtonDialog(String msg) {
                // On the first click the dialog is fully built with its buttons and
                // CallButtonListener; after that only the message is refreshed, in case the number
                // has changed.
                if (buttonDialog == null) {
                    buttonDialog = new HemaButtonDialog(mContext);
                    buttonDialog.setText(msg);
                    buttonDialog.setLeftButtonText("取消");
                    buttonDialog.setRightButtonText("呼叫");
                    buttonDialog.setRightButtonTextColor(getResources().getColor(R.color.background_title));
                    buttonDialog.setButtonListener(new CallButtonListener());
                } else {
                    buttonDialog.setText(msg);
                }
                buttonDialog.show();

            }
        });

        yjfkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, AdviceActivity.class);
                startActivity(it);
            }
        });

        jcgxView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The init request doubles as the update check; its response is handled in the
                // INIT branches of the callbacks below.
                getNetWorker().init();
            }
        });

        gyqkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // The setting is stored as the string "true" or "false"; a missing or any other value
        // leaves the box unchecked. The box is set before its listener is attached, so restoring
        // the state does not save it again.
        String htxz = XtomSharedPreferencesUtil.get(mContext, "imageload_onlywifi");
        htxzBox.setChecked("true".equals(htxz));

        htxzBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both the in-memory XtomConfig flag and the saved preference are updated, so the
                // choice applies at once and is restored on the next start.
                if (isChecked) {
                    XtomConfig.IMAGELOAD_ONLYWIFI = true;
                    XtomSharedPreferencesUtil.save(mContext, "imageload_onlywifi", "true");
                } else {
                    XtomConfig.IMAGELOAD_ONLYWIFI = false;
                    XtomSharedPreferencesUtil.save(mContext, "imageload_onlywifi", "false");
                }
            }
        });

        exitButton.setOnClickListener(new ExitListener());
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        CJZXHttpInformation information = (CJZXHttpInformation) netTask
                .getHttpInformation();
        // Progress dialogs for the two requests are opened here and closed in callAfterDataBack;
        // other request types are ignored.
        switch (information) {
            case INIT:
                showProgressDialog("正在检查更新");
                break;
            case CLIENT_LOGINOUT:
                showProgressDialog("正在注销登录");
                break;

            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        CJZXHttpInformation information = (CJZXHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case INIT:
                cancelProgressDialog();
                break;
            case CLIENT_LOGINOUT:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        CJZXHttpInformation information = (CJZXHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case INIT:
                HemaArrayResult<SysInitInfo> sResult = (HemaArrayResult<SysInitInfo>) baseResult;
                // Only the first object of the result list is used as the system info.
                sysInitInfo = sResult.getObjects().get(0);
                String sysVersion = sysInitInfo.getAndroid_last_version();
                String curVersion = HemaUtil.getAppVersionForSever(mContext);
                // If HemaUtil reports that the server version is newer than the installed one, the
                // user is offered an upgrade; otherwise a message shows both versions, e.g. 1.0.2
                // installed and 1.0.2 on the server.
                if (HemaUtil.isNeedUpDate(curVersion, sysVersion)) {
                    showUpdateDialog(curVersion, sysVersion);
                } else {
                    String str = "当前客户端版本是" + curVersion + ","
                            + "服务器最新版本是" + sysVersion + ","
                            + "已经是最新版本了哦！";
                    showTextDialog(str);
                }
                break;
            case CLIENT_LOGINOUT:
                cancellationSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        CJZXHttpInformation information = (CJZXHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case INIT:
                // The message reported by the server is shown as is.
                showTextDialog(baseResult.getMsg());
                break;
            case CLIENT_LOGINOUT:
                // Even when the server rejects the logout, the local session is still cleared, so
                // the user always ends up logged out on this device.
                cancellationSuccess();
                log_i("注销登录失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask,
                                            int failedType) {
        CJZXHttpInformation information = (CJZXHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case INIT:
                // The numeric failure type is turned into readable text by CJZXUtil.
                showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
                break;
            case CLIENT_LOGINOUT:
                // A network failure on logout is handled like the server failure: local logout
                // proceeds and the failure is only logged.
                cancellationSuccess();
                log_i("注销登录失败");
                break;

            default:
                break;
        }
    }

    //注销成功
    private void cancellationSuccess() {
        // 清除本地数据
        UserDBHelper dbHelper = new UserDBHelper(this);
        // Local logout clears the user database, the user held by the application, the saved
        // username and password (as empty strings), the third-party login flag and the HTTP
        // session ID.
        dbHelper.clear();
        CJZXApplication application = CJZXApplication.getInstance();
        application.setUser(null);
        XtomSharedPreferencesUtil.save(this, "username", "");
        XtomSharedPreferencesUtil.save(this, "password", "");
        HemaUtil.setThirdSave(this, false);
        XtomHttpUtil.sessionID = null;

        // MainActivity is started after finishAll, so it is not among the activities being closed
        // and becomes the only screen left.
        XtomActivityManager.finishAll();
        Intent it = new Intent(this, MainActivity.class);
        startActivity(it);

    }

    /**
     * Built once on first use; its text is set only then, so later calls reuse the versions passed
     * the first time.
     */
    private HemaButtonDialog updateDialog;

    public void showUpdateDialog(String curr, String server) {
        if (updateDialog == null) {
            updateDialog = new HemaButtonDialog(mContext);
            String str = "当前客户端版本是" + curr + ","
                    + "服务器最新版本是" + server + ","
                    + "确定要升级吗？";
            updateDialog.setText(str);
            updateDialog.setLeftButtonText("取消");
            updateDialog.setRightButtonText("升级");
            updateDialog.setButtonListener(new ButtonListener());
        }

        updateDialog.show();
    }

    // 升级dialog按钮监听器
    private class ButtonListener implements HemaButtonDialog.OnButtonListener {
        /**
         * Created on the first upgrade click and reused on later ones.
         */
        private CJZXUpGrade upGrade;

        @Override
        public void onLeftButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
            if (upGrade == null) {
                upGrade = new CJZXUpGrade(mContext);
            }
            // Passes the SysInitInfo stored by the INIT success branch that opened this dialog.
            upGrade.upGrade(sysInitInfo);
        }
    }

    // 拨打电话的监听器
    private class CallButtonListener implements HemaButtonDialog.OnButtonListener {

        @Override
        public void onLeftButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
            CJZXApplication application = getApplicationContext();
            String phone = application.getSysInitInfo().getSys_service_phone();
            // ACTION_CALL places the call directly instead of opening the dialer, which on Android
            // needs the CALL_PHONE permission.
            Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            mContext.startActivity(it);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, so the progress and result dialogs are
     * shown there, while the cache deletion in doInBackground runs off the UI thread.
     */
    private class ClearTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showProgressDialog("正在清除缓存");
        }

        @Override
        protected Void doInBackground(Void... params) {
            XtomImageCache.getInstance(mContext).deleteCache();
            // The voice player's cache is deleted and the player is then released.
            XtomVoicePlayer player = XtomVoicePlayer.getInstance(mContext);
            player.deleteCache();
            player.release();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            cancelProgressDialog();
            showTextDialog("清除完成");
        }
    }

    private class ExitListener implements View.OnClickListener {
        /**
         * Built lazily on the first click and reused; its text never changes.
         */
        private HemaButtonDialog logoutDialog;

        @Override
        public void onClick(View v) {
            showLogoutDialog();

        }

        // 注销登录dialog
        private void showLogoutDialog() {
            if (logoutDialog == null) {
                logoutDialog = new HemaButtonDialog(mContext);
                logoutDialog.setText("您确定要注销登录吗？");
                logoutDialog.setLeftButtonText("取消");
                logoutDialog.setRightButtonText("注销");
                logoutDialog.setRightButtonTextColor(getResources().getColor(
                        R.color.background_title));
                logoutDialog.setButtonListener(new ExitButtonListener());
            }
            logoutDialog.show();
        }
    }

    // 注销登录dialog按钮监听器
    private class ExitButtonListener implements HemaButtonDialog.OnButtonListener {

        @Override
        public void onLeftButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
            CJZXApplication application = CJZXApplication.getInstance();
            // The logged-in user's token is sent with the logout request. Every CLIENT_LOGINOUT
            // outcome, whether success, server failure or network failure, ends in
            // cancellationSuccess.
            User user = application.getUser_2();
            getNetWorker().clientLoginout(user.getToken());
        }
    }
}

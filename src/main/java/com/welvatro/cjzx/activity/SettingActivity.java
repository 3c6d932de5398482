/*
 * Runs the personal-center settings screen. It binds the title bar and a set of menu rows, and one
 * onClick switch sends each tap to another screen, a web page, a share sheet, a background
 * cache-clearing task or a server init request. Two requests come back through the network
 * callbacks. INIT keeps its first returned object in sysInitInfo and compares versions to offer an
 * upgrade. CLIENT_LOGINOUT is bracketed by a progress dialog and, on success, wipes the local
 * login state and opens LoginActivity. The upgrade and logout dialogs are created on first use and
 * reused afterwards.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUpGrade;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.ToShare;
import com.welvatro.cjzx.db.UserDBHelper;
import com.welvatro.cjzx.model.SysInitInfo;
import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.net.XtomHttpUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 个人中心
 */
public class SettingActivity extends CJZXActivity implements OnClickListener {
    private ImageButton btn_left;
    private Button btn_right;
    private TextView tv_title;

    private LinearLayout layout_address;// 地址管理
    private LinearLayout layout_resetpsw;// 重置密码
    private LinearLayout layout_advice;// 投诉建议
    private LinearLayout layout_share;// 分享
    private LinearLayout layout_clear;// 清理缓存
    private Button exitButton;
    private LinearLayout layout_fun, layout_about, layout_jcgx, layout_service;
    /**
     * Set only by a successful INIT response and read by the upgrade button listener, so an
     * upgrade can only start after a version check has completed.
     */
    private SysInitInfo sysInitInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs, so any view lookups done during the base
        // class's creation step can find these views.
        this.setContentView(R.layout.activity_setting);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        btn_left = (ImageButton) this.findViewById(R.id.button_title_left);
        tv_title = (TextView) this.findViewById(R.id.text_title);
        btn_right = (Button) this.findViewById(R.id.button_title_right);


        layout_fun = (LinearLayout) this.findViewById(R.id.layout_fun);
        layout_about = (LinearLayout) this.findViewById(R.id.layout_about);
        layout_resetpsw = (LinearLayout) this.findViewById(R.id.layout_resetpsw);
        layout_clear = (LinearLayout) this.findViewById(R.id.layout_clear);
        layout_advice = (LinearLayout) this.findViewById(R.id.layout_advice);
        layout_share = (LinearLayout) this.findViewById(R.id.layout_share);
        exitButton = (Button) this.findViewById(R.id.exit);
        layout_address = (LinearLayout) this.findViewById(R.id.layout_address);
        layout_service = (LinearLayout) this.findViewById(R.id.layout_service);
        layout_jcgx = (LinearLayout) this.findViewById(R.id.layout_jcgx);
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {
        btn_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.finish();
            }
        });
        // The title text and the hidden right button are configured here alongside the listeners,
        // since this screen reads no extras.
        tv_title.setText("个人中心");
        btn_right.setVisibility(View.GONE);

        // Every menu row shares this activity as its listener, and onClick tells them apart by
        // view id; the back and exit buttons get separate listeners instead.
        layout_address.setOnClickListener(this);
        layout_service.setOnClickListener(this);
        layout_about.setOnClickListener(this);
        layout_fun.setOnClickListener(this);
        layout_resetpsw.setOnClickListener(this);
        layout_clear.setOnClickListener(this);
        layout_advice.setOnClickListener(this);
        layout_share.setOnClickListener(this);
        layout_jcgx.setOnClickListener(this);
        exitButton.setOnClickListener(new ExitListener());
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        CJZXHttpInformation information = (CJZXHttpInformation) netTask
                .getHttpInformation();
        // Only the logout request shows a progress dialog before it is sent; callAfterDataBack
        // closes the same dialog for the same request type, so the two callbacks bracket each
        // CLIENT_LOGINOUT call.
        switch (information) {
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
                @SuppressWarnings("unchecked")
                HemaArrayResult<SysInitInfo> sResult = (HemaArrayResult<SysInitInfo>) baseResult;
                // The first object of the result is taken as the init info, so the response must
                // carry at least one object for get(0) to succeed.
                sysInitInfo = sResult.getObjects().get(0);
                String sysVersion = sysInitInfo.getAndroid_last_version();
                String version = HemaUtil.getAppVersionForSever(mContext);
                // When HemaUtil.isNeedUpDate returns true for the local and server versions, the
                // upgrade prompt is shown; otherwise a text dialog reports both versions and says
                // the app is current.
                if (HemaUtil.isNeedUpDate(version, sysVersion))
                    showUpdateDialog(version, sysVersion);
                else {
                    String str = "当前客户端版本是" + version + ",服务器最新版本是" + sysVersion
                            + ",已经是最新版本了哦";
                    showTextDialog(str);
                }
                break;
            case CLIENT_LOGINOUT:
                // Reaching this case means the server accepted the logout, so local state is
                // cleared only after that confirmation.
                cancellationSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * Created lazily by showUpdateDialog and kept for the activity's lifetime.
     */
    private HemaButtonDialog updateDialog;

    /**
     * 显示更新dialog
     */
    public void showUpdateDialog(String curr, String server) {
        // The dialog and its text are built only on the first call; later calls reuse it, so the
        // text keeps the versions passed the first time.
        if (updateDialog == null) {
            updateDialog = new HemaButtonDialog(mContext);
            String str = "当前客户端版本是" + curr + ",服务器最新版本是" + server
                    + ",确定要升级吗？";
            updateDialog.setText(str);
            updateDialog.setLeftButtonText("取消");
            updateDialog.setRightButtonText("升级");
            updateDialog.setButtonListener(new ButtonListener());
        }
        updateDialog.show();
    }

    private class ButtonListener implements OnButtonListener {

        /**
         * Created on the first upgrade click and reused for any later clicks through this
         * listener.
         */
        private CJZXUpGrade upGrade;

        @Override
        public void onLeftButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(HemaButtonDialog dialog) {
            // The dialog is closed before the upgrade starts, and the upgrade uses the sysInitInfo
            // stored by the INIT response that triggered this dialog.
            dialog.cancel();
            if (upGrade == null)
                upGrade = new CJZXUpGrade(mContext);
            upGrade.upGrade(sysInitInfo);

        }
    }

    /**
     * Clears the login state in this order: the user database, the in-memory user, the saved
     * username and password, and the HTTP session id. It then closes the open activities and
     * starts the login screen.
     */
    private void cancellationSuccess() {
        // 清除所有个人信息
        UserDBHelper dbHelper = new UserDBHelper(mContext);
        dbHelper.clear();
        CJZXApplication.getInstance().setUser(null);
        XtomSharedPreferencesUtil.save(mContext, "username", "");
        XtomSharedPreferencesUtil.save(mContext, "password", "");
        XtomHttpUtil.sessionID = null;
        // finishAll runs before the login intent is started, so the new LoginActivity is not among
        // the activities it closes.
        XtomActivityManager.finishAll();
        // 返回登录页
        Intent it = new Intent(mContext, LoginActivity.class);
        startActivity(it);
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_address:
                Intent it = new Intent(mContext, AddressManagerActivity.class);
                // Passes flag "2" to the address manager, which reads it as a string extra.
                it.putExtra("flag", "2");
                startActivity(it);
                break;
            case R.id.layout_resetpsw:
                Intent it1 = new Intent(this, ResetPswActivity.class);
                startActivity(it1);
                break;
            case R.id.layout_clear:
                // A new task is created on every tap because an AsyncTask instance can be executed
                // only once.
                new ClearTask().execute();
                break;
            case R.id.layout_fun:
                Intent it2 = new Intent(this, WebViewActivity.class);
                String sys_web_service2 = getApplicationContext().getSysInitInfo().getSys_web_service();
                // The page URL is the server base from the init info with a fixed path appended;
                // with a base ending in "/", the result is the base followed by
                // "webview/parm/introduce". The about and service rows follow the same pattern.
                String urlPath2 = sys_web_service2 + "webview/parm/introduce";
                it2.putExtra("urlPath", urlPath2);
                it2.putExtra("title", "功能介绍");
                startActivity(it2);
                break;
            case R.id.layout_about:
                Intent it3 = new Intent(this, WebViewActivity.class);
                String sys_web_service = getApplicationContext().getSysInitInfo().getSys_web_service();
                String urlPath = sys_web_service + "webview/parm/aboutus";
                it3.putExtra("urlPath", urlPath);
                it3.putExtra("title", "关于我们");
                startActivity(it3);
                break;
            case R.id.layout_service:
                Intent it5 = new Intent(this, WebViewActivity.class);
                String sys_web_service5 = getApplicationContext().getSysInitInfo().getSys_web_service();
                String urlPath5 = sys_web_service5 + "webview/parm/service";
                it5.putExtra("urlPath", urlPath5);
                it5.putExtra("title", "服务条款");
                startActivity(it5);
                break;
            case R.id.layout_advice:
                Intent it4 = new Intent(this, AdviceActivity.class);
                startActivity(it4);
                break;
            case R.id.layout_share:
                CJZXApplication application = CJZXApplication.getInstance();
                SysInitInfo initInfo = application.getSysInitInfo();
                String content = initInfo.getMsg_invite();
                // The share text is the invite message from the application's init info.
                ToShare mShare = new ToShare(SettingActivity.this, "0", null, null, content, "0");
                mShare.showShare();
                break;
            case R.id.layout_jcgx:
                // Sends the init request; its reply arrives in callBackForServerSuccess under
                // INIT, which shows either the upgrade prompt or the up-to-date message.
                getNetWorker().init();
                break;
        }

    }

    private class ClearTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the work starts, so the progress dialog is up while
            // the caches are being deleted.
            showProgressDialog("正在清除缓存");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread, so deleting the image and voice caches from storage does
            // not block the UI.
            XtomImageCache.getInstance(getApplicationContext()).deleteCache();
            XtomVoicePlayer player = XtomVoicePlayer.getInstance(mContext);
            player.deleteCache();
            // The shared voice player is released after its cache is deleted.
            player.release();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Back on the main thread, the progress dialog is closed before the completion message
            // is shown.
            cancelProgressDialog();
            showTextDialog("清除完成");
        }

    }

    private class ExitListener implements OnClickListener {
        private HemaButtonDialog logoutDialog;

        @Override
        public void onClick(View v) {
            showLogoutDialog();
        }

        private void showLogoutDialog() {
            // The logout dialog is built once per ExitListener and shown again on later taps.
            if (logoutDialog == null) {
                logoutDialog = new HemaButtonDialog(mContext);
                logoutDialog.setText("您确定要注销登录吗？");
                logoutDialog.setLeftButtonText("取消");
                logoutDialog.setRightButtonText("注销");
                // The confirm button is colored with the title-bar color so it stands out from the
                // cancel button.
                logoutDialog.setRightButtonTextColor(getResources().getColor(
                        R.color.background_title));
                logoutDialog.setButtonListener(new ExitButtonListener());
            }
            logoutDialog.show();
        }

    }

    private class ExitButtonListener implements
            HemaButtonDialog.OnButtonListener {

        @Override
        public void onLeftButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
            CJZXApplication application = CJZXApplication.getInstance();
            // The logout request carries the current user's token; on success the reply leads to
            // cancellationSuccess through the CLIENT_LOGINOUT case.
            User user = application.getUser_2();
            getNetWorker().clientLoginout(user.getToken());
        }
    }
}

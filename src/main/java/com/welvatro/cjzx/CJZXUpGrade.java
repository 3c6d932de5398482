/*
 * Checks the server for a newer Android build, asks whether to upgrade, downloads the package and
 * hands it to the system installer. check() sends the worker's init request unless a successful
 * check happened within the last day. TaskExecuteListener stores the returned SysInitInfo, records
 * the time and compares versions before alert() shows a dialog. upGrade downloads on three
 * threads, and DownLoaderListener shows progress and installs only an archive with this app's
 * package name and the same signature set as the installed app. When the server marks the update
 * mandatory, declining, stopping the download or failing the signature check exits the app.
 */
package com.welvatro.cjzx;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import com.welvatro.cjzx.model.SysInitInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import xtom.frame.XtomObject;
import xtom.frame.fileload.FileInfo;
import xtom.frame.fileload.XtomFileDownLoader;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 版本更新类
 */
public class CJZXUpGrade extends XtomObject {
    private Context mContext;
    /**
     * Zero means no successful check yet. Only onServerSuccess sets it, so a failed request leaves
     * it unchanged and the next check() asks again.
     */
    private long checkTime = 0;
    private CJZXNetWorker netWorker;
    /**
     * Written by upGrade and read by install after the download completes.
     */
    private String savePath;
    /**
     * Last init result; the upgrade button passes it to upGrade.
     */
    private SysInitInfo sysInitInfo;

    public CJZXUpGrade(Context mContext) {
        this.mContext = mContext;
        netWorker = new CJZXNetWorker(mContext);
        netWorker.setOnTaskExecuteListener(new TaskExecuteListener(mContext));
    }

    public void check() {
        long currentTime = System.currentTimeMillis();
        // 首次检查或距上次检查超过一天时重新初始化
        boolean needInit = (checkTime == 0) || (currentTime - checkTime)
                > 1000 * 60 * 60 * 24;
        if (needInit) {
            netWorker.init();
        }
    }

    public void alert(String current, String sysVersion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件更新");
        String message = "当前客户端版本是" + current + ",服务器最新版本是" + sysVersion
                + ",确定要升级吗？";
        builder.setMessage(message);
        builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                upGrade(sysInitInfo);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Declining a mandatory update closes the app.
                if (isMust()) {
                    CJZXUtil.exit();
                }
            }
        });
        // The back key cannot dismiss the dialog, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    public void upGrade(SysInitInfo sysInitInfo) {
        String downPath = sysInitInfo.getAndroid_update_url();
        // Example: server version 2.1 gives the files directory + /apps/cjzx_2.1.apk, so a second
        // download of the same version targets the same file.
        savePath = XtomFileUtil.getFileDir(mContext) + "/apps/"
                + "cjzx_" + sysInitInfo.getAndroid_last_version() + ".apk";
        XtomFileDownLoader downLoader = new XtomFileDownLoader(mContext,
                downPath, savePath);
        downLoader.setThreadCount(3);
        downLoader.setXtomDownLoadListener(new DownLoaderListener());
        downLoader.start();
    }

    private boolean isSignedAsInstalledApp(String apkPath) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_SIGNATURES);
        // Rejects archives that cannot be parsed, carry no signatures, or belong to another
        // package name.
        if (archive == null || archive.signatures == null
                || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(
                    mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Set comparison ignores order but needs an exact match: installed {A} against archive
            // {A, B} gives false.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean isMust() {
        CJZXApplication application = CJZXApplication.getInstance();
        SysInitInfo info = application.getSysInitInfo();
        // Only the exact string 1 marks the update as mandatory; null or any other value means
        // optional.
        boolean isMust = "1".equals(info.getAndroid_must_update());
        return isMust;
    }

    private class TaskExecuteListener extends CJZXNetTaskExecuteListener {
        public TaskExecuteListener(Context context) {
            super(context);
        }

        /**
         * These empty overrides replace the base listener's pre-execute and post-execute handling
         * with nothing for this check.
         */
        @Override
        public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
        }

        @Override
        public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
        }

        @Override
        public void onServerSuccess(HemaNetWorker netWorker,
                                    HemaNetTask netTask, HemaBaseResult baseResult) {
            // Recorded before the version comparison, so a response that needs no update still
            // starts the one-day window.
            checkTime = System.currentTimeMillis();
            HemaArrayResult<SysInitInfo> sResult = (HemaArrayResult<SysInitInfo>) baseResult;
            // Assumes an array result; an empty list makes get(0) throw IndexOutOfBoundsException.
            sysInitInfo = sResult.getObjects().get(0);
            String sysVersion = sysInitInfo.getAndroid_last_version(); // 最新版本号
            String version = HemaUtil
                    .getAppVersionForSever(mContext); // 当前版本号
            if (!HemaUtil.isNeedUpDate(version, sysVersion)) {

                return; // 不需要更新
            }
            alert(version, sysVersion);
        }

        @Override
        public void onServerFailed(HemaNetWorker netWorker,
                                   HemaNetTask netTask, HemaBaseResult baseResult) {
        }

        @Override
        public void onExecuteFailed(HemaNetWorker netWorker,
                                    HemaNetTask netTask, int failedType) {
        }
    }

    private class DownLoaderListener implements XtomFileDownLoader.XtomDownLoadListener {
        private ProgressDialog pBar;

        @Override
        public void onStart(final XtomFileDownLoader loader) {
            // Back stops the download instead of closing the dialog.
            pBar = new ProgressDialog(mContext) {

                @Override
                public void onBackPressed() {
                    loader.stop();
                }

            };
            pBar.setTitle("正在下载");
            pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pBar.setMax(100);
            pBar.setCancelable(false);
            pBar.show();
        }

        @Override
        public void onSuccess(XtomFileDownLoader loader) {
            if (pBar != null) {
                pBar.cancel();
            }
            install();
        }

        void install() {
            // A package that fails the signature check is deleted before anything is installed.
            if (!isSignedAsInstalledApp(savePath)) {
                new File(savePath).delete();
                XtomToastUtil.showShortToast(mContext, "下载失败了");
                if (isMust()) {
                    CJZXUtil.exit();
                }
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because mContext may not be an activity, and starting an activity from
            // another context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(savePath)),
                    "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }

        @Override
        public void onFailed(XtomFileDownLoader loader) {
            if (pBar != null) {
                pBar.cancel();
            }
            // No mandatory-update exit happens here, unlike onStop and install.
            XtomToastUtil.showShortToast(mContext, "下载失败了");
        }

        @Override
        public void onLoading(XtomFileDownLoader loader) {
            FileInfo fileInfo = loader.getFileInfo();
            int curr = fileInfo.getCurrentLength();
            int content = fileInfo.getContentLength();
            // Float division keeps the fraction: 512 of 2048 bytes gives 0.25 and per 25, while
            // int division would stay 0 until the end.
            float cposition = (float) curr / content;
            int per = (int) (cposition * 100);
            if (pBar != null) {
                pBar.setProgress(per);
            }
        }

        @Override
        public void onStop(XtomFileDownLoader loader) {
            if (pBar != null) {
                pBar.cancel();
            }
            XtomToastUtil.showShortToast(mContext, "下载停止");
            if (isMust()) {
                CJZXUtil.exit();
            }
        }
    }

}

/*
 * Base activity that installs the app's CJZXNetWorker, narrows the inherited worker and
 * application getters to the app's own types, and stores the user's chosen province, city, city id
 * and district in shared preferences under fixed string keys. onAutoLoginFailed returns true only
 * for failure type 0 carrying server error code 102.
 */
package com.welvatro.cjzx;

import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaActivity;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 适用cjzx的Activity抽象类
 *
 */
public abstract class CJZXActivity extends HemaActivity {

    @Override
    protected HemaNetWorker initNetWorker() {
        // getNetWorker casts whatever this returns, so an override must still return a
        // CJZXNetWorker.
        return new CJZXNetWorker(mContext);
    }

    @Override
    public CJZXNetWorker getNetWorker() {
        return (CJZXNetWorker) super.getNetWorker();
    }

    @Override
    public CJZXApplication getApplicationContext() {
        // Throws ClassCastException unless the running application object is a CJZXApplication.
        return (CJZXApplication) super.getApplicationContext();
    }

    @Override
    public boolean onAutoLoginFailed(HemaNetWorker netWorker,
                                     HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
        // baseResult is read only for type 0, where it must be non-null. Example: type 0 with code
        // 102 gives true, type 0 with code 101 gives false, and any other type gives false.
        switch (failedType) {
            case 0:
                int error_code = baseResult.getError_code();
                switch (error_code) {
                    case 102:
                        return true;

                    default:
                        return false;
                }
            default:
                break;
        }
        return false;
    }

    /**
     * 保存用户选择的城市
     *
     * @param cityName
     */
    public void saveCityName(String cityName) {
        // CJZXFragment uses the same key strings for these values.
        XtomSharedPreferencesUtil.save(this, "city_name", cityName);
    }

    /**
     * 得到用户选择的城市
     *
     * @return
     */
    public String getCityName() {
        return XtomSharedPreferencesUtil.get(this, "city_name");
    }

    /**
     * 保存用户选择的城市id
     *
     * @param cityId
     */
    public void saveCityId(String cityId) {
        XtomSharedPreferencesUtil.save(this, "city_id", cityId);
    }

    /**
     * 得到用户选择的城市id
     *
     * @return
     */
    public String getCityId() {
        return XtomSharedPreferencesUtil.get(this, "city_id");
    }

    /**
     * 保存地区名称
     *
     * @param districtName
     */
    public void saveDistrictName(String districtName) {
        XtomSharedPreferencesUtil.save(this, "district_name", districtName);
    }

    /**
     * 得到用户选择的区
     *
     * @return
     */
    public String getDistrictName() {
        return XtomSharedPreferencesUtil.get(this, "district_name");
    }

    /**
     * 保存省
     *
     * @param sheng
     */
    public void saveSheng(String sheng) {
        XtomSharedPreferencesUtil.save(this, "sheng", sheng);
    }

    /**
     * 得到用户选择的省
     *
     * @return
     */
    public String getSheng() {
        return XtomSharedPreferencesUtil.get(this, "sheng");
    }

    /**
     * 得到当前登录用户id
     *
     * @return
     */
    public String getUserId_2() {
        // Reads the user from the application singleton; if getUser_2 returns null, getId throws
        // NullPointerException, so call this only once a user is set.
        CJZXApplication application = CJZXApplication.getInstance();
        User user = application.getUser_2();
        return user.getId();
    }

}

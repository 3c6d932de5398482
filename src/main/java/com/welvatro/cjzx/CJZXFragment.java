/*
 * Fragment counterpart of CJZXActivity: it builds its CJZXNetWorker on the host activity, applies
 * the same auto-login rule, and reads and writes the chosen province, city, city id and district
 * with the same preference keys. Every helper reaches its context through getActivity(), which is
 * null once the fragment is detached, so call them only while the fragment is attached.
 */
package com.welvatro.cjzx;

import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaFragment;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.util.XtomSharedPreferencesUtil;

public abstract class CJZXFragment extends HemaFragment {
    @Override
    protected HemaNetWorker initNetWorker() {
        // getActivity() must be non-null here, so the worker has to be created while the fragment
        // is attached.
        return new CJZXNetWorker(getActivity());
    }

    @Override
    public CJZXNetWorker getNetWorker() {
        // Throws ClassCastException if initNetWorker is overridden to return another worker type.
        return (CJZXNetWorker) super.getNetWorker();
    }

    @Override
    public boolean onAutoLoginFailed(HemaNetWorker netWorker,
                                     HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
        // True only for failure type 0 with error code 102; baseResult must be non-null in that
        // case.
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
        XtomSharedPreferencesUtil.save(getActivity(), "city_name", cityName);
    }

    /**
     * 得到用户选择的城市
     *
     * @return
     */
    public String getCityName() {
        return XtomSharedPreferencesUtil.get(getActivity(), "city_name");
    }

    /**
     * 保存省
     *
     * @param sheng
     */
    public void saveSheng(String sheng) {
        XtomSharedPreferencesUtil.save(getActivity(), "sheng", sheng);
    }

    /**
     * 得到用户选择的省
     *
     * @return
     */
    public String getSheng() {
        return XtomSharedPreferencesUtil.get(getActivity(), "sheng");
    }

    /**
     * 保存用户选择的城市id
     *
     * @param cityId
     */
    public void saveCityId(String cityId) {
        XtomSharedPreferencesUtil.save(getActivity(), "city_id", cityId);
    }

    /**
     * 得到用户选择的城市id
     *
     * @return
     */
    public String getCityId() {
        return XtomSharedPreferencesUtil.get(getActivity(), "city_id");
    }

    /**
     * 保存地区名称
     *
     * @param districtName
     */
    public void saveDistrictName(String districtName) {
        XtomSharedPreferencesUtil.save(getActivity(), "district_name", districtName);
    }

    /**
     * 得到用户选择的区
     *
     * @return
     */
    public String getDistrictName() {
        return XtomSharedPreferencesUtil.get(getActivity(), "district_name");
    }

    /**
     * 得到用户Id
     *
     * @return
     */
    public String getUserId() {
        // Same lookup as CJZXActivity.getUserId_2; a null user from getUser_2 makes getId throw
        // NullPointerException.
        CJZXApplication application = CJZXApplication.getInstance();
        User user = application.getUser_2();
        return user.getId();
    }
}

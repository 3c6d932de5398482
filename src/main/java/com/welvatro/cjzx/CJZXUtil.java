/*
 * Static helpers shared by screens: they end tracked activities, close out failed list requests on
 * a refresh/load-more layout, turn negative failure codes into user-facing messages, format
 * durations and distances, measure the distance between two coordinates and fill a row of rating
 * stars. The methods do not call each other, and they share no state beyond the radius constant
 * used by the distance calculation.
 */
package com.welvatro.cjzx;

import android.widget.ImageView;

import com.welvatro.hm_FrameWork.HemaNetTask;

import java.util.ArrayList;
import java.util.Locale;

import xtom.frame.XtomActivityManager;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class CJZXUtil {
    
    public static void exit() {
        // Delegates to XtomActivityManager.finishAll to end the activities it tracks.
        XtomActivityManager.finishAll();
    }
    
    /**
     * Ends a failed list request on its layout: page "0" was a refresh, any other page a load-more.
     *
     * @return true for a failed load-more, whose page the caller counts back
     */
    public static boolean listFailed(XtomRefreshLoadmoreLayout layout, HemaNetTask netTask) {
        // Comparing on the literal means a missing page parameter does not throw; it is handled as
        // a load-more.
        if ("0".equals(netTask.getParams().get("page"))) {
            layout.refreshFailed();
            return false;
        }
        layout.loadmoreFailed();
        return true;
    }

    /**
     * Only -2, -3 and -4 get specific network or data messages; every other code, including zero
     * and positive values, gets the generic operation-failed text.
     */
    public static String getTaskFailedStr(int type) {
        String failedStr;
        switch (type) {
            case -2:
                failedStr = "网络不给力撒，请检查网络设置";
                break;
            case -3:
                failedStr = "哦No，数据出错了";
                break;
            case -4:
                failedStr = "木有网络撒，请到有网的条件下操作";
                break;
            default:
                failedStr = "操作失败";
                break;
        }
        return failedStr;
    }
    
    /**
     * Uses the same codes as getTaskFailedStr, but the no-network text and the default speak of
     * browsing and an empty list, for empty-state views.
     */
    public static String getEmptyStr(int type) {
        String failedStr;
        switch (type) {
            case -2:
                failedStr = "网络不给力撒，请检查网络设置";
                break;
            case -3:
                failedStr = "哦No，数据出错了";
                break;
            case -4:
                failedStr = "木有网络撒，请到有网的条件下浏览";
                break;
            default:
                failedStr = "列表为空";
                break;
        }
        return failedStr;
    }

    /**
     * Input is in seconds, and integer division drops leftover seconds: 3725 gives m=62, h=1, rm=2
     * and "1小时2分钟"; 59 gives "0分钟"; 7200 gives "2小时" with no minutes part.
     */
    public static String transDuration(long time) {
        String ds = "";
        long m = time / 60;
        long h,rm;
        if (m < 60) {
            ds += m + "分钟";
        } else {
            h = m / 60;
            rm = m % 60;
            if (rm > 0) {
                ds += h + "小时" + rm + "分钟";
            } else {
                ds += h + "小时";
            }
        }
        return ds;
    }
    
    public static String transDistance(float distance) {
        String ds = "";
        // Below 1000 the raw float is appended, so 850 becomes "850.0米"; from 1000 up it is
        // printed in kilometres with two decimals in the default locale, so 1534 becomes "1.53千米".
        if (distance < 1000) {
            ds += distance + "米";
        } else {
            distance = distance / 1000;
            ds += String.format(Locale.getDefault(), "%.2f", distance) + "千米";
        }
        return ds;
    }
    
    /**
     * Earth radius in metres, applied as a sphere radius by DistanceOfTwoPoints.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
    /**
     * 判断两点间距离
     * 
     * @param lat1
     *            纬度
     * @param lng1
     *            经度
     * @param lat2
     *            纬度
     * @param lng2
     *            经度
     * @return 返回米
     */
    public static double DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        // Haversine formula: a and b are the latitude and longitude differences in radians, and s
        // is the central angle between the points.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds the metres to four decimals, so 1234.567891 becomes 1234.5679.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    public static void getScore(ArrayList<ImageView> starList,int score) {
        int size = starList.size();
        // With five stars and score 3, indexes 0 to 2 get the filled image and 3 to 4 the empty
        // one; a score of zero or less empties all the stars.
        for (int i = 0; i < size; i++) {
            if(i<score){
                starList.get(i).setImageResource(R.drawable.iv_star);
            }else {
                starList.get(i).setImageResource(R.drawable.iv_star_n);
            }
        }
    }
}

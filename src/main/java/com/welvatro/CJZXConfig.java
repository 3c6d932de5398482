/*
 * Holds compile-time constants: a Weixin app id, the backend root address, image width, height and
 * quality values, and debug, analytics and UnionPay mode switches.
 */
package com.welvatro;

/**
 * 常规配置文件
 *
 */
public class CJZXConfig {

    // appid
    public static final String APPID_WEIXIN = "WEIXIN_APP_ID_PLACEHOLDER";
    // 根节点
    public static final String SYS_ROOT = "http://203.0.113.10/hm_cjzx/";
    // ******************相关设置************************
    public static final int IMAGE_WIDTH = 640;
    public static final int IMAGE_HEIGHT = 3000;
    public static final int IMAGE_QUALITY = 100;
    /**
     * As static final primitives these are inlined into the classes that read them at compile
     * time.
     */
    public static final boolean DEBUG = false;
    // ********************友盟配置*************************
    public static final boolean UMENG_ENABLE = false;
    public static final String UNIONPAY_TESTMODE = "01";
}

package com.welvatro.cjzx;

/**
 * 支付过程中各界面共用的值: what the pay screens keep for the payment result (order, trade number, kind of payment).
 */
public class MyApplication {
	public static String id;
	public static String order_id;
	public static String out_trade_no;
	public static String type_flag;
}

/*
 * Holds one Infor with out_trade_no and total_fee strings. total_fee is text, so any arithmetic on
 * it needs parsing first.
 */
package com.fenretia.model;

public class WxPay {
    private Infor infor;

    public Infor getInfor() {
        return infor;
    }

    public static class Infor {
        private String out_trade_no;
        private String total_fee;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getTotal_fee() {
            return total_fee;
        }
    }
}

// Stand-in for the app's servers: the routes of the payment screens (see StandIn).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Orders ("orders"), payments to a shop ("transfers") and recharges ("recharges") are made from the store and stay
 * unpaid (status "0") until paid from the balance (taken off the user's feeaccount only when it covers the fee) or
 * confirmed after an Alipay/WeChat payment (status "1"). An unpaid order's total_fee is its goods' sum; paying it charges
 * that and its freight, and the paid order's total_fee is then that charge. Each change of a balance is a bill row of its user ("bills"). The signing routes only hand out the
 * request for the pay SDKs, whose stand-ins pay nothing.
 */
final class PayApi {

    private static final String ORDER = NewApi.WY_HOME + "order/";

    private PayApi() {
    }

    static void register() {
        // Payment_two: a goods bought from its detail screen, its freight kept beside the goods' sum (total_fee).
        NewApi.route(ORDER + "good_order", (s, p) -> {
            JSONObject goods = s.find("goods", "id", p.get("goods_id"));
            if (goods == null) return NewApi.status(false, "商品不存在", null);
            String no = tradeNo(s.list("orders").length() + 1);
            BigDecimal freight = amount(p.get("freight"));
            JSONObject o = order(s, goods, new BigDecimal(goods.getString("price")), p.get("buycount"),
                    freight == null ? BigDecimal.ZERO : freight, p, no);
            return NewApi.status(true, "", unpaid(no, money(fee(o))));
        });
        // Payment_two_two: a time-limited goods, by its time_goods row: that row's goods at its new_price.
        NewApi.route(ORDER + "Timegoods_order", (s, p) -> {
            JSONObject sale = s.find("time_goods", "id", p.get("goods_id"));
            JSONObject goods = sale == null ? null : s.find("goods", "id", sale.getString("good_id"));
            if (goods == null) return NewApi.status(false, "商品不存在", null);
            String no = tradeNo(s.list("orders").length() + 1);
            JSONObject o = order(s, goods, new BigDecimal(sale.getString("new_price")), p.get("buycount"), BigDecimal.ZERO,
                    p, no);
            return NewApi.status(true, "", unpaid(no, money(fee(o))));
        });
        // Payment_shopcar: one order per cart row named (order_id), all under one trade number; each shop's shipping,
        // as Settlement_activity adds it (its rows' highest freight, in whole units), goes on the shop's first order.
        NewApi.route(ORDER + "buy", (s, p) -> {
            List<JSONObject> rows = new ArrayList<>();
            Map<String, BigDecimal> shipping = new HashMap<>();
            for (String id : String.valueOf(p.get("order_id")).split(",")) {
                JSONObject row = s.find("shop_car", "id", id);
                if (row == null || !row.getString("client_id").equals(p.get("client_id"))
                        || s.find("goods", "id", row.getString("good_id")) == null)
                    return NewApi.status(false, "商品不存在", null);
                rows.add(row);
                shipping.merge(row.getString("shop_id"),
                        BigDecimal.valueOf((long) Double.parseDouble(row.optString("freight", "0"))), BigDecimal::max);
            }
            String no = tradeNo(s.list("orders").length() + 1);
            BigDecimal total = BigDecimal.ZERO;
            for (JSONObject row : rows) {
                JSONObject goods = s.find("goods", "id", row.getString("good_id"));
                BigDecimal freight = shipping.remove(row.getString("shop_id"));
                JSONObject o = order(s, goods, new BigDecimal(goods.getString("price")), row.getString("count"),
                        freight == null ? BigDecimal.ZERO : freight, p, no).put("car_id", row.getString("id"));
                total = total.add(fee(o));
            }
            return NewApi.status(true, "", unpaid(no, money(total)));
        });
        // Payment: a sum paid to a shop's owner.
        NewApi.route(ORDER + "transfer", (s, p) -> {
            JSONObject u = s.user(p.get("username"));
            if (u == null) return NewApi.status(false, "该用户不存在", null);
            BigDecimal price = amount(p.get("price"));
            if (price == null || price.signum() <= 0) return NewApi.status(false, "请输入正确的金额", null);
            JSONObject t = s.add("transfers", new JSONObject().put("client_id", u.getString("id"))
                    .put("username", u.getString("username")).put("transfer_id", p.get("transfer_id"))
                    .put("total_fee", money(price)).put("status", "0"));
            return NewApi.status(true, "", new JSONObject().put("id", t.getString("id")));
        });
        // Zhanghu_chongzhi: a recharge, paid by Alipay or WeChat.
        NewApi.route(NewApi.WY_HOME + "person/person_pay", (s, p) -> {
            JSONObject u = s.find("users", "id", p.get("client_id"));
            if (u == null) return NewApi.status(false, "该用户不存在", null);
            BigDecimal price = amount(p.get("price"));
            if (price == null || price.signum() <= 0) return NewApi.status(false, "请输入正确的金额", null);
            String no = "CZ" + tradeNo(s.list("recharges").length() + 1);
            s.add("recharges", new JSONObject().put("client_id", u.getString("id")).put("out_trade_no", no)
                    .put("total_fee", money(price)).put("status", "0"));
            return NewApi.status(true, "", unpaid(no, money(price)));
        });

        // Paid from the balance.
        NewApi.route(ORDER + "transfer_balance", (s, p) ->
                balance(s, p.get("username"), items(s, "transfers", "id", p.get("transfer_id")), "店铺付款"));
        NewApi.route(ORDER + "balance", (s, p) ->
                balance(s, p.get("username"), items(s, "orders", "out_trade_no", p.get("out_trade_no")), "购买商品"));
        NewApi.route(ORDER + "order_balance", (s, p) ->
                balance(s, p.get("username"), items(s, "orders", "id", p.get("trade_id")), "购买商品"));

        // Confirmed after an Alipay/WeChat payment (WXPayEntryActivity).
        NewApi.route(ORDER + "transfer_success", (s, p) ->
                confirm(s, items(s, "transfers", "id", p.get("transfer_id")), false));
        NewApi.route(ORDER + "order_success", (s, p) -> confirm(s, p.containsKey("out_trade_no")
                ? items(s, "orders", "out_trade_no", p.get("out_trade_no"))
                : items(s, "orders", "id", p.get("trade_id")), false));
        NewApi.route(NewApi.WY_HOME + "person/success_person_pay", (s, p) ->
                confirm(s, items(s, "recharges", "out_trade_no", p.get("out_trade_no")), true));

        // The pay SDKs' requests: an Alipay order string, WeChat's prepay fields.
        for (String base : new String[]{"shop/plugins/", "hm_cjzx/plugins/", "app/plugins/"}) {
            NewApi.route(base + "OnlinePay/Alipay/alipaysign_get.php", (s, p) -> OldApi.ok("", OldApi.one(
                    new JSONObject().put("alipaysign", "partner=\"stand-in\"&out_trade_no=\"" + p.get("keyid")
                            + "\"&total_fee=\"" + p.get("total_fee") + "\"&sign=\"stand-in\""))));
            NewApi.route(base + "OnlinePay/Weixinpay/weixinpay_get.php", (s, p) -> OldApi.ok("", OldApi.one(
                    new JSONObject().put("partnerid", "stand-in").put("prepayid", "wx" + p.get("keyid"))
                            .put("newpackage", "Sign=WXPay").put("noncestr", String.valueOf(p.get("keyid").hashCode()))
                            .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                            .put("sign", "stand-in"))));
        }
    }

    /** An unpaid order of the goods at the price for the user of client_id (if sent); total_fee is without the freight. */
    private static JSONObject order(StandIn s, JSONObject goods, BigDecimal price, String buycount, BigDecimal freight,
                                    Map<String, String> p, String no) throws JSONException {
        JSONObject shop = s.find("shops", "id", goods.getString("shop_id"));
        return s.add("orders", new JSONObject().put("out_trade_no", no).put("client_id", p.getOrDefault("client_id", ""))
                .put("goods_id", goods.getString("id")).put("goods_name", goods.getString("name"))
                .put("buycount", buycount).put("price", money(price)).put("ord_price", goods.optString("oldprice"))
                .put("freight", money(freight)).put("total_fee", money(price.multiply(new BigDecimal(buycount))))
                .put("shop_id", goods.getString("shop_id")).put("shop_name", shop == null ? "" : shop.getString("name"))
                .put("good_img", new JSONArray().put(new JSONObject().put("img", goods.optString("imgurl"))))
                .put("name", p.get("name")).put("mobile", p.get("mobile")).put("address", p.get("address"))
                .put("status", "0"));
    }

    /** What paying the item charges: its total_fee and its freight, if any (the order lists show the two added). */
    private static BigDecimal fee(JSONObject item) throws JSONException {
        return new BigDecimal(item.getString("total_fee")).add(new BigDecimal(item.optString("freight", "0")));
    }

    /** The items of the list whose field has the value. */
    private static List<JSONObject> items(StandIn s, String list, String field, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray a = s.list(list);
        for (int i = 0; i < a.length(); i++)
            if (value != null && a.getJSONObject(i).optString(field).equals(value)) found.add(a.getJSONObject(i));
        return found;
    }

    /** Pays the unpaid items from the user's balance, only when it covers their fee; the bill row says what for. */
    private static JSONObject balance(StandIn s, String username, List<JSONObject> items, String content)
            throws JSONException {
        JSONObject u = s.user(username);
        if (u == null) return NewApi.status(false, "该用户不存在", null);
        if (items.isEmpty()) return NewApi.status(false, "订单不存在", null);
        BigDecimal fee = BigDecimal.ZERO;
        for (JSONObject item : items) {
            if (!"0".equals(item.optString("status"))) return NewApi.status(false, "订单已支付", null);
            fee = fee.add(fee(item));
        }
        if (new BigDecimal(u.optString("feeaccount", "0")).compareTo(fee) < 0)
            return NewApi.status(false, "余额不足", null);
        credit(s, u, content, fee.negate());
        for (JSONObject item : items) paid(s, item);
        return NewApi.status(true, "支付成功", null);
    }

    /** Marks the unpaid items paid; a recharge's sum goes onto its user's balance. */
    private static JSONObject confirm(StandIn s, List<JSONObject> items, boolean recharge) throws JSONException {
        if (items.isEmpty()) return NewApi.status(false, "订单不存在", null);
        for (JSONObject item : items) {
            if (!"0".equals(item.optString("status"))) continue;
            paid(s, item);
            JSONObject user = s.find("users", "id", item.getString("client_id"));
            if (recharge && user != null) credit(s, user, "账户充值", fee(item));
        }
        return NewApi.status(true, "支付成功", null);
    }

    /**
     * An item paid: its total_fee becomes what was charged (the paid rows show total_fee alone); a cart order's row
     * leaves the cart; a payment to a shop goes onto its owner's balance.
     */
    private static void paid(StandIn s, JSONObject item) throws JSONException {
        item.put("total_fee", money(fee(item))).put("freight", money(BigDecimal.ZERO)).put("status", "1");
        JSONObject row = item.has("car_id") ? s.find("shop_car", "id", item.getString("car_id")) : null;
        if (row != null) CartApi.remove(s, "shop_car", row);
        JSONObject owner = item.has("transfer_id") ? s.find("users", "id", item.getString("transfer_id")) : null;
        if (owner != null) credit(s, owner, "店铺收款", fee(item));
    }

    /** Puts the change onto the user's balance, written as a bill row of the user (person/bill). */
    static void credit(StandIn s, JSONObject user, String content, BigDecimal change) throws JSONException {
        user.put("feeaccount", money(new BigDecimal(user.optString("feeaccount", "0")).add(change)));
        s.add("bills", new JSONObject().put("username", user.getString("username")).put("type", "1")
                .put("content", content).put("total_fee", (change.signum() < 0 ? "" : "+") + money(change))
                .put("time", String.valueOf(System.currentTimeMillis() / 1000)).put("avatar", user.optString("avatar")));
    }

    private static JSONObject unpaid(String no, String fee) throws JSONException {
        return new JSONObject().put("out_trade_no", no).put("total_fee", fee);
    }

    private static String tradeNo(int n) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%04d", n);
    }

    /** The sum sent, or null if it is not a number. */
    private static BigDecimal amount(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}

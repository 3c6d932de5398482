// Stand-in for the app's servers: the routes of the cart, orders, addresses and bank cards (see StandIn).
package standin;

import static standin.NewApi.HOME;
import static standin.NewApi.WY_HOME;
import static standin.NewApi.listed;
import static standin.NewApi.route;
import static standin.NewApi.status;
import static standin.StandIn.where;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CartApi {

    private CartApi() {
    }

    static void remove(StandIn s, String list, JSONObject item) throws JSONException {
        JSONArray a = s.list(list);
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i) == item) a.remove(i);
    }

    /**
     * The orders (the payment routes' list): this area's seed orders (cart_orders) join it at the first use of an
     * order route, so that the payment routes' own seed and numbering stay as they are until then.
     */
    static JSONArray orders(StandIn s) throws JSONException {
        if (s.store.has("cart_orders")) {
            JSONArray mine = (JSONArray) s.store.remove("cart_orders");
            for (int i = 0; i < mine.length(); i++) s.add("orders", mine.getJSONObject(i));
        }
        return s.list("orders");
    }

    /** An order's status moves on, from the one given only. */
    static JSONObject step(StandIn s, String id, String from, String to, String msg) throws JSONException {
        orders(s);
        JSONObject o = s.find("orders", "id", id);
        if (o == null || !o.getString("status").equals(from)) return status(false, "订单状态不符", null);
        o.put("status", to);
        return status(true, msg, null);
    }

    /** Whether the user has taken the coupon. */
    private static boolean taken(StandIn s, String username, String id) throws JSONException {
        return where(where(s.list("coupon_taken"), "username", String.valueOf(username)), "discount_id", id).length() > 0;
    }

    static void register() {
        // Addresses: Select_address, Address_set, Edit_Address, Address_Adapter; Settlement_activity's (and Good_detail's) default.
        route(HOME + "Person/address_list", (s, p) ->
                listed(where(s.list("person_addresses"), "client_id", p.get("client_id")), "暂无收货地址"));
        route(HOME + "Person/add_address", (s, p) -> {
            JSONObject a = new JSONObject().put("client_id", p.get("client_id")).put("name", p.get("name"))
                    .put("mobile", p.get("mobile")).put("address", p.get("address"))
                    .put("address_detail", p.get("address_detail"))
                    .put("type", where(s.list("person_addresses"), "client_id", p.get("client_id")).length() == 0 ? "1" : "0");
            s.add("person_addresses", a);
            return status(true, "添加成功", null);
        });
        route(HOME + "Person/update_address", (s, p) -> {
            JSONObject a = s.find("person_addresses", "id", p.get("id"));
            if (a == null) return status(false, "地址不存在", null);
            for (String f : new String[]{"name", "mobile", "address", "address_detail"}) a.put(f, p.get(f));
            return status(true, "修改成功", null);
        });
        route(HOME + "Person/del_address", (s, p) -> {
            JSONObject a = s.find("person_addresses", "id", p.get("id"));
            if (a == null) return status(false, "地址不存在", null);
            remove(s, "person_addresses", a);
            return status(true, "删除成功", null);
        });
        route(WY_HOME + "Person/default_address", (s, p) -> {
            JSONObject a = s.find("person_addresses", "id", p.get("id"));
            if (a == null) return status(false, "地址不存在", null);
            JSONArray all = where(s.list("person_addresses"), "client_id", a.getString("client_id"));
            for (int i = 0; i < all.length(); i++) all.getJSONObject(i).put("type", "0");
            a.put("type", "1");
            return status(true, "设置成功", null);
        });

        route(WY_HOME + "order/order_order", (s, p) -> {
            JSONArray all = where(s.list("person_addresses"), "client_id", p.get("client_id"));
            for (int i = 0; i < all.length(); i++)
                if ("1".equals(all.getJSONObject(i).optString("type")))
                    return status(true, "", new JSONArray().put(all.getJSONObject(i)));
            return status(false, "请选择收货地址", null);
        });

        // Bank cards and withdrawal: Add_bank, Bank_manager, Select_bankcard, Withdraw_cash.
        route(WY_HOME + "person/band_add", (s, p) -> {
            if (s.user(p.get("username")) == null) return status(false, "用户不存在", null);
            s.add("band_cards", new JSONObject().put("username", p.get("username")).put("name", p.get("name"))
                    .put("band_type", p.get("band_type")).put("band_num", p.get("band_num")));
            return status(true, "添加成功", null);
        });
        route(WY_HOME + "person/band_index", (s, p) ->
                listed(where(s.list("band_cards"), "username", p.get("username")), "暂无银行卡"));
        // The reply to a delete is the user's cards that are left.
        route(WY_HOME + "person/band_del", (s, p) -> {
            JSONObject c = s.find("band_cards", "id", p.get("id"));
            if (c == null) return status(false, "银行卡不存在", null);
            remove(s, "band_cards", c);
            return status(true, "删除成功", where(s.list("band_cards"), "username", c.getString("username")));
        });
        route(WY_HOME + "person/person_withdraw", (s, p) -> {
            JSONObject u = s.user(p.get("username"));
            JSONObject c = s.find("band_cards", "id", String.valueOf(p.get("band_id")));
            if (u == null) return status(false, "用户不存在", null);
            if (c == null || !c.getString("username").equals(u.getString("username")))
                return status(false, "请选择银行卡", null);
            java.math.BigDecimal fee = new java.math.BigDecimal(u.getString("feeaccount")), price;
            try {
                price = new java.math.BigDecimal(p.get("price"));
            } catch (RuntimeException e) {
                return status(false, "请输入提现金额", null);
            }
            if (price.signum() <= 0) return status(false, "请输入提现金额", null);
            if (price.compareTo(fee) > 0) return status(false, "余额不足", null);
            PayApi.credit(s, u, "账户提现", price.negate());
            s.add("band_withdraws", new JSONObject().put("username", u.getString("username"))
                    .put("band_id", c.getString("id")).put("price", price.toPlainString()));
            return status(true, "申请成功", null);
        });

        // Orders (My_dingdan's tabs and their adapters; order_type 100 is all of them).
        route(WY_HOME + "person/search_order", (s, p) -> {
            String type = String.valueOf(p.get("order_type"));
            String states = type.equals("100") ? "" : type.equals("0") ? "0" : type.equals("1") ? "2"
                    : type.equals("2") ? "3" : type.equals("3") ? "567" : null;
            if (states == null) return status(false, "订单类型错误", null);
            orders(s);
            JSONArray all = where(s.list("orders"), "client_id", p.get("client_id")), out = new JSONArray();
            for (int i = 0; i < all.length(); i++)
                if (states.isEmpty() || states.contains(all.getJSONObject(i).getString("status")))
                    out.put(all.getJSONObject(i));
            return listed(out, "暂无订单");
        });
        route(WY_HOME + "order/order_del", (s, p) -> {
            orders(s);
            JSONObject o = s.find("orders", "id", p.get("id"));
            if (o == null || !o.getString("status").equals("0")) return status(false, "订单不能取消", null);
            remove(s, "orders", o);
            return status(true, "取消成功", null);
        });
        route(WY_HOME + "person/takeshopping", (s, p) -> step(s, p.get("order_id"), "2", "3", "确认成功"));
        route(WY_HOME + "person/reimburse", (s, p) -> step(s, p.get("order_id"), "3", "5", "申请成功"));
        route(WY_HOME + "person/evaluate", (s, p) -> {
            orders(s);
            JSONObject o = s.find("orders", "id", p.get("order_id"));
            if (o == null || !o.getString("goods_id").equals(p.get("goods_id"))) return status(false, "订单不存在", null);
            if (String.valueOf(p.get("content")).trim().isEmpty()) return status(false, "请输入评价内容", null);
            JSONObject r = step(s, o.getString("id"), "3", "4", "评价成功");
            if (r.getBoolean("status"))
                s.add("good_evaluates", new JSONObject().put("username", p.get("username"))
                        .put("goods_id", p.get("goods_id")).put("order_id", o.getString("id")).put("content", p.get("content")));
            return r;
        });

        // The account's lists: bill details, coupons, collected goods, members, gifts received.
        route(WY_HOME + "person/bill", (s, p) -> listed(where(s.list("bills"), "username", p.get("username")), "暂无账户明细"));
        // Coupons: each with its status for the user ("1" taken, "0" not yet).
        route(WY_HOME + "person/discount", (s, p) -> {
            JSONArray all = s.list("coupons"), out = new JSONArray();
            for (int i = 0; i < all.length(); i++)
                out.put(new JSONObject(all.getJSONObject(i).toString())
                        .put("status", taken(s, p.get("username"), all.getJSONObject(i).getString("id")) ? "1" : "0"));
            return status(true, "", out);
        });
        route(WY_HOME + "person/get_discount", (s, p) -> {
            JSONObject u = s.user(p.get("username"));
            JSONObject c = s.find("coupons", "id", p.get("discount_id"));
            if (u == null || c == null) return status(false, "领取失败", null);
            if (taken(s, u.getString("username"), c.getString("id"))) return status(false, "已领取", null);
            s.list("coupon_taken").put(new JSONObject().put("username", u.getString("username")).put("discount_id", c.getString("id")));
            PayApi.credit(s, u, "领取优惠券", new java.math.BigDecimal(c.getString("price")));
            return status(true, "领取成功", null);
        });
        route(WY_HOME + "person/good_collect", (s, p) ->
                listed(where(s.list("good_collects"), "username", p.get("username")), "暂无收藏商品"));
        route(WY_HOME + "person/member", (s, p) -> {
            JSONArray users = s.list("users"), out = new JSONArray();
            for (int i = 0; i < users.length(); i++)
                out.put(new JSONObject().put("nickname", users.getJSONObject(i).optString("nickname"))
                        .put("username", users.getJSONObject(i).optString("username")));
            return status(true, "", new JSONObject().put("count", String.valueOf(out.length())).put("client_result", out));
        });
        route(WY_HOME + "person/my_give", (s, p) -> listed(where(s.list("gives"), "username", p.get("username")), "暂无打赏"));
    }
}

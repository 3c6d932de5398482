// Stand-in for the app's servers: the routes of the older generation's user centre (see StandIn).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static standin.OldApi.fail;
import static standin.OldApi.items;
import static standin.OldApi.ok;
import static standin.OldApi.one;
import static standin.OldApi.page;
import static standin.OldApi.route;
import static standin.StandIn.now;
import static standin.StandIn.where;

/**
 * Orders ("trades": status 0 unpaid, 1 paid, 2 shipped, 3 received, 4 appraised, 5 return asked, 6 return agreed,
 * 7 return refused; goodstype 1 goods, 2 a score exchange), addresses, notices, account details, withdrawals, the
 * score shop's goods and the user's own shop. Everything is read from and written to the store.
 */
final class OldCentreApi {

    private OldCentreApi() {
    }

    static String money(BigDecimal v) {
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    static boolean remove(JSONArray a, String field, String value) throws JSONException {
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).optString(field).equals(value)) {
                a.remove(i);
                return true;
            }
        return false;
    }

    static void finance(StandIn s, JSONObject user, String keytype, String fee) throws JSONException {
        s.add("finances", new JSONObject().put("client_id", user.getString("id")).put("keytype", keytype)
                .put("total_fee", fee).put("regdate", now()));
    }

    /** Copies of the shop's pictures, each with the id given when it was uploaded. */
    static JSONArray shopImages(StandIn s, String shopId) throws JSONException {
        return new JSONArray(where(s.list("shop_images"), "shop_id", shopId).toString());
    }

    /** The trade of the id if the user (or, for a shop's operation, the user's shop) may change it. */
    static JSONObject trade(StandIn s, JSONObject user, String id, boolean asShop) throws JSONException {
        JSONObject t = s.find("trades", "id", id);
        if (t == null) return null;
        if (asShop && "0".equals(user.getString("shop_id"))) return null;
        String owner = asShop ? t.getString("shop_id") : t.getString("client_id");
        return owner.equals(user.getString(asShop ? "shop_id" : "id")) ? t : null;
    }

    static void register() {
        // keytype 0/2/3: the user's orders of that status, 5: the user's returns, 8: the shop's (keyid) paid orders
        // to ship, 9: the shop's returns, 10: the user's score exchanges; newest first
        route("trade_list", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            String keytype = String.valueOf(p.get("keytype"));
            List<String> returns = Arrays.asList("5", "6", "7");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : items(s.list("trades"))) {
                String status = t.getString("status");
                boolean mine = t.getString("client_id").equals(user.getString("id"));
                boolean shop = !"0".equals(user.getString("shop_id")) && t.getString("shop_id").equals(p.get("keyid"))
                        && t.getString("shop_id").equals(user.getString("shop_id"));
                boolean take;
                switch (keytype) {
                    case "5": take = mine && returns.contains(status); break;
                    case "8": take = shop && "1".equals(status); break;
                    case "9": take = shop && returns.contains(status); break;
                    case "10": take = mine && "2".equals(t.getString("goodstype")); break;
                    default: take = mine && "1".equals(t.getString("goodstype")) && keytype.equals(status);
                }
                if (take) out.add(0, t);
            }
            return ok("", page(s, out, p.get("page")));
        });
        // keytype 1 cancel, 2 ship (content1: the express number), 3 confirm receipt, 5 ask a return (content1 the
        // reason, content2 what happened), 6/7 the shop agrees/refuses, 8 appraise (content1 the stars, content2 the
        // text; infor: the appraisal's id)
        route("trade_saveoperate", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            String keytype = String.valueOf(p.get("keytype"));
            boolean asShop = "2".equals(keytype) || "6".equals(keytype) || "7".equals(keytype);
            JSONObject t = trade(s, user, p.get("id"), asShop);
            if (t == null) return fail(1, "订单不存在");
            String from = "1".equals(keytype) ? "0" : "2".equals(keytype) ? "1" : "3".equals(keytype) ? "2"
                    : "5".equals(keytype) || "8".equals(keytype) ? "3" : "5";
            if (!from.equals(t.getString("status"))) return fail(1, "订单状态不允许该操作");
            String id = t.getString("id");
            switch (keytype) {
                case "1":
                    remove(s.list("trades"), "id", id);
                    return ok("订单已取消", one(new JSONObject().put("id", id)));
                case "2":
                    t.put("express_number", p.get("content1"));
                    break;
                case "5":
                    t.put("return_reason", p.get("content1")).put("return_content", p.get("content2"));
                    break;
                case "8":
                    JSONObject reply = s.add("trade_replies", new JSONObject().put("trade_id", id)
                            .put("client_id", user.getString("id")).put("goods_id", t.getString("goods_id"))
                            .put("replytype", p.get("content1")).put("content", p.get("content2"))
                            .put("regdate", now()).put("imgItems", new JSONArray()));
                    t.put("status", "4");
                    return ok("评价成功", one(new JSONObject().put("id", reply.getString("id"))));
                default:
                    break;
            }
            t.put("status", "8".equals(keytype) ? "4" : keytype);
            return ok("操作成功", one(new JSONObject().put("id", id)));
        });
        route("return_reason_list", (s, p) -> ok("", page(s, items(s.list("return_reasons")), "0")));

        // A goods of the store's goods: an unpaid order (a one-yuan buy, by its own id, at its price and for its score too); a score
        // goods: exchanged at once for the user's score
        route("trade_add", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            int count = Integer.parseInt(p.getOrDefault("buycount", "1"));
            JSONObject g = s.find("score_goods", "id", p.get("goods_id"));
            JSONObject t = new JSONObject().put("client_id", user.getString("id")).put("buycount", String.valueOf(count))
                    .put("name", p.get("consignee")).put("mobile", p.get("phone")).put("address", p.get("address"))
                    .put("regdate", now()).put("out_trade_no", String.valueOf(System.currentTimeMillis()))
                    .put("express_number", "").put("return_reason", "").put("return_content", "");
            int need;
            if (g != null) {
                need = g.getInt("score") * count;
                t.put("goodstype", "2").put("shop_id", "0").put("total_fee", "0.00").put("goods_price", "0.00").put("status", "1");
            } else {
                JSONObject buy = s.find("onebuys", "id", p.get("goods_id"));
                g = s.find("goods", "id", buy != null ? buy.getString("good_id") : p.get("goods_id"));
                if (g == null) return fail(1, "商品不存在");
                String price = buy != null ? buy.getString("price") : g.getString("price");
                need = buy != null ? buy.getInt("score") * count : 0;
                t.put("goodstype", "1").put("shop_id", g.getString("shop_id")).put("goods_price", price)
                        .put("total_fee", money(new BigDecimal(price).multiply(new BigDecimal(count)))).put("status", "0");
            }
            int score = user.getInt("score");
            if (score < need) return fail(1, "金币不足");
            user.put("score", String.valueOf(score - need)).put("scoreremove", String.valueOf(user.optInt("scoreremove") + need));
            t.put("total_score", String.valueOf(need)).put("goods_id", g.getString("id")).put("goods_name", g.getString("name"))
                    .put("goods_imgurl", g.getString("imgurl")).put("goods_content", g.getString("content"));
            s.add("trades", t);
            return ok("下单成功", null);
        });
        // Paying an order from the account's balance
        route("feeaccount_remove", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            JSONObject t = trade(s, user, p.get("keyid"), false);
            if (t == null || !"0".equals(t.getString("status"))) return fail(1, "订单不存在或已付款");
            BigDecimal fee = new BigDecimal(t.getString("total_fee")), balance = new BigDecimal(user.getString("feeaccount"));
            if (balance.compareTo(fee) < 0) return fail(1, "账户余额不足");
            user.put("feeaccount", money(balance.subtract(fee)));
            t.put("status", "1");
            finance(s, user, "1", t.getString("total_fee"));
            return ok("余额支付成功", null);
        });
        // A transfer from the user's balance to the user named (keyid: a seller's owner), an account detail for each
        route("transfer_add", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            JSONObject owner = s.find("users", "id", p.get("keyid"));
            if (owner == null) return fail(1, "收款用户不存在");
            BigDecimal fee = new BigDecimal(p.get("total_fee")), balance = new BigDecimal(user.getString("feeaccount"));
            if (balance.compareTo(fee) < 0) return fail(1, "账户余额不足");
            user.put("feeaccount", money(balance.subtract(fee)));
            finance(s, user, "7", money(fee));
            owner.put("feeaccount", money(new BigDecimal(owner.getString("feeaccount")).add(fee)));
            finance(s, owner, "8", money(fee));
            return ok("转账成功", null);
        });
        // UnionPay's trade number: the pay screen then answers "cancel" and nothing is paid
        StandIn.ROUTES.put("hm_cjzx/plugins/onlinepay/unionpay/unionpay_get.php", (s, p) ->
                ok("", one(new JSONObject().put("tn", "standin" + p.get("keyid")))));

        route("client_address_list", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : items(s.list("addresses")))
                if (a.getString("client_id").equals(user.getString("id"))) out.add(a);
            return ok("", page(s, out, p.get("page")));
        });
        // id "0" adds an address, another id saves the user's address of that id
        route("client_address_save", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            JSONObject a = "0".equals(p.get("id")) ? new JSONObject().put("client_id", user.getString("id"))
                    : s.find("addresses", "id", p.get("id"));
            if (a == null || !a.getString("client_id").equals(user.getString("id"))) return fail(1, "地址不存在");
            a.put("name", p.get("name")).put("mobile", p.get("mobile")).put("address", p.get("address"))
                    .put("address_detail", p.get("address_detail"));
            if ("0".equals(p.get("id"))) s.add("addresses", a);
            return ok("保存成功", null);
        });
        // keytype 1: a goods, 2: a shop's picture, 3: an address
        route("remove", (s, p) -> {
            String keytype = String.valueOf(p.get("keytype")), keyid = String.valueOf(p.get("keyid"));
            boolean done = remove(s.list("1".equals(keytype) ? "goods" : "2".equals(keytype) ? "shop_images" : "addresses"), "id", keyid);
            return done ? ok("删除成功", null) : fail(1, "记录不存在");
        });

        // noticetype 1/2: the user's notices of that type, newest first
        route("notice_list", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject n : items(s.list("center_notices")))
                if (n.getString("client_id").equals(user.getString("id")) && n.getString("noticetype").equals(p.get("noticetype")))
                    out.add(n);
            return ok("", page(s, out, p.get("page")));
        });
        // operatetype 1: read (looktype 2), 2: delete; id "0": all of the user's notices of the noticetype
        route("notice_saveoperate", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            JSONArray all = s.list("center_notices");
            int n = 0;
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject notice = all.getJSONObject(i);
                if (!notice.getString("client_id").equals(user.getString("id"))) continue;
                if ("0".equals(p.get("id")) ? !notice.getString("noticetype").equals(p.get("noticetype"))
                        : !notice.getString("id").equals(p.get("id"))) continue;
                if ("2".equals(p.get("operatetype"))) all.remove(i);
                else notice.put("looktype", "2");
                n++;
            }
            return n == 0 ? fail(1, "消息不存在") : ok("操作成功", null);
        });

        route("client_finance_list", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : items(s.list("finances")))
                if (f.getString("client_id").equals(user.getString("id"))) out.add(0, f);
            return ok("", page(s, out, p.get("page")));
        });
        route("bank_list", (s, p) -> ok("", page(s, items(s.list("banks")), "0")));
        route("client_bank_save", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            for (String f : new String[]{"bankname", "bankuser", "bankcard", "bankaddress"}) user.put(f, p.get(f));
            return ok("保存成功", null);
        });
        // A withdrawal: to the saved bank card, in hundreds, from the balance
        route("cash_add", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            if (user.optString("bankcard").isEmpty()) return fail(1, "请先填写提现银行卡信息");
            BigDecimal fee = new BigDecimal(p.get("applyfee")), balance = new BigDecimal(user.getString("feeaccount"));
            if (balance.compareTo(fee) < 0) return fail(1, "账户余额不足");
            user.put("feeaccount", money(balance.subtract(fee)));
            finance(s, user, "4", money(fee));
            s.add("cashes", new JSONObject().put("client_id", user.getString("id")).put("applyfee", money(fee))
                    .put("bankcard", user.getString("bankcard")).put("regdate", now()));
            return ok("提现申请已提交", null);
        });

        // keytype 3: the score shop's banners
        route("ad_list", (s, p) -> ok("", page(s, "3".equals(p.get("keytype"))
                ? items(s.list("score_ads")) : new ArrayList<>(), "0")));
        // keytype 3: the score shop's goods, by keyword in the name
        route("goods_list", (s, p) -> {
            if (!"3".equals(p.get("keytype"))) return ok("", page(s, new ArrayList<>(), "0"));
            List<JSONObject> out = new ArrayList<>();
            String keyword = p.getOrDefault("keyword", "");
            for (JSONObject g : items(s.list("score_goods")))
                if (g.getString("name").contains(keyword)) out.add(g);
            return ok("", page(s, out, p.get("page")));
        });
        // a score goods by id, with its picture
        route("goods_get", (s, p) -> {
            JSONObject g = s.find("score_goods", "id", p.get("keyid"));
            if (g == null) return fail(1, "商品不存在");
            return ok("", one(new JSONObject(g.toString()).put("imgItems", new JSONArray().put(new JSONObject()
                    .put("id", g.getString("id")).put("imgurl", g.getString("imgurl")).put("imgurlbig", g.getString("imgurl"))))));
        });
        // goods of the user's shop
        route("goods_add", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            if (!user.getString("shop_id").equals(p.get("shop_id"))) return fail(1, "不是您的店铺");
            JSONObject g = s.add("goods", new JSONObject().put("shop_id", p.get("shop_id")).put("type_id", "0")
                    .put("name", p.get("name")).put("price", p.get("price")).put("oldprice", p.get("price"))
                    .put("content", p.get("content")).put("imgurl", "").put("sellcount", "0"));
            return ok("添加成功", one(new JSONObject().put("id", g.getString("id"))));
        });
        route("goods_save", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            JSONObject g = s.find("goods", "id", p.get("id"));
            if (g == null || !g.getString("shop_id").equals(user.getString("shop_id"))) return fail(1, "商品不存在");
            g.put("name", p.get("name")).put("price", p.get("price")).put("content", p.get("content"));
            return ok("保存成功", one(new JSONObject().put("id", g.getString("id"))));
        });
        // keytype 2: an appraisal's picture, 3: a goods' picture, 13: a shop's picture (the file's name stands for it)
        route("file_upload", (s, p) -> {
            String keytype = String.valueOf(p.get("keytype"));
            String url = "http://203.0.113.10/hm_cjzx/uploadfiles/" + keytype + "/" + p.get("temp_file");
            JSONObject item = "2".equals(keytype) ? s.find("trade_replies", "id", p.get("keyid"))
                    : "3".equals(keytype) ? s.find("goods", "id", p.get("keyid")) : null;
            if ("13".equals(keytype) && s.find("shops", "id", p.get("keyid")) != null) {
                s.add("shop_images", new JSONObject().put("shop_id", p.get("keyid")).put("imgurl", url));
                return ok("上传成功", null);
            }
            if (item == null) return fail(1, "记录不存在");
            if ("3".equals(keytype)) item.put("imgurl", url);
            else item.getJSONArray("imgItems").put(new JSONObject().put("imgurl", url).put("imgurlbig", url));
            return ok("上传成功", null);
        });

        // keytype 2: the user's own shop (keyid)
        route("shop_get", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            JSONObject shop = s.find("shops", "id", p.get("keyid"));
            if (user == null || shop == null || !shop.getString("client_id").equals(user.getString("id")))
                return fail(1, "店铺不存在");
            String id = shop.getString("id");
            JSONObject out = new JSONObject(shop.toString()).put("telphone1", shop.getString("telphone"))
                    .put("telphonecount", String.valueOf(OldFirstApi.calls(s, id))).put("clickcount", shop.optString("clickcount", "0"))
                    .put("goodsclickcount", "0").put("recflag", "0")
                    .put("imgurlbig", shop.getString("imgurl")).put("replytype", "5").put("favflag", "0")
                    .put("qq", shop.optString("qq"));
            for (int i = 2; i <= 6; i++) out.put("telphone" + i, shop.optString("telphone" + i, "无"));
            JSONArray services = new JSONArray();
            JSONObject byShop = s.store.optJSONObject("shop_services");
            JSONArray ids = byShop == null ? null : byShop.optJSONArray(id);
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject t = s.store.has("car_types") ? s.find("car_types", "id", ids.getString(i)) : null;
                services.put(new JSONObject().put("type_id", ids.getString(i)).put("name", t == null ? ids.getString(i) : t.getString("name")));
            }
            JSONArray imgs = shopImages(s, id);
            for (int i = 0; i < imgs.length(); i++)
                imgs.getJSONObject(i).put("imgurlbig", imgs.getJSONObject(i).getString("imgurl"));
            return ok("", one(out.put("serviceItems", services).put("imgItems", imgs)));
        });
        // id "0" opens the user's shop, another id saves the user's shop; infor: the shop's id
        route("shop_save", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            boolean add = "0".equals(p.get("id"));
            JSONObject shop = add ? new JSONObject().put("client_id", user.getString("id")).put("type_id", "1")
                    .put("district_id", "").put("imgurl", "").put("vipflag", "0") : s.find("shops", "id", p.get("id"));
            if (shop == null || !shop.getString("client_id").equals(user.getString("id"))) return fail(1, "店铺不存在");
            shop.put("name", p.get("name")).put("content", p.get("intro")).put("lng", p.get("lng")).put("lat", p.get("lat"))
                    .put("address", p.get("address")).put("telphone", p.get("telphone1")).put("qq", p.get("qq"));
            for (int i = 2; i <= 6; i++) shop.put("telphone" + i, p.get("telphone" + i));
            if (add) {
                s.add("shops", shop);
                user.put("shop_id", shop.getString("id")).put("merchantflag", "1");
            }
            if (!s.store.has("shop_services")) s.store.put("shop_services", new JSONObject());
            s.store.getJSONObject("shop_services").put(shop.getString("id"),
                    new JSONArray(Arrays.asList(String.valueOf(p.get("service_ids")).split(","))));
            return ok("保存成功", one(new JSONObject().put("id", shop.getString("id"))));
        });
        // keytype 3: the shop is refreshed (moved up in the lists)
        route("shop_saveoperate", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            JSONObject shop = s.find("shops", "id", p.get("keyid"));
            if (user == null || shop == null || !"3".equals(p.get("keytype"))
                    || !shop.getString("client_id").equals(user.getString("id"))) return fail(1, "店铺不存在");
            shop.put("refreshdate", now());
            return ok("店铺刷新成功", null);
        });
        // The shop's callers, newest first
        route("shop_called_list", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            List<JSONObject> out = new ArrayList<>();
            JSONArray calls = s.store.optJSONArray("shop_calls");
            for (int i = 0; calls != null && i < calls.length(); i++) {
                JSONObject c = calls.getJSONObject(i);
                if (!c.getString("shop_id").equals(p.get("shop_id"))) continue;
                JSONObject caller = s.find("users", "id", c.optString("client_id"));
                out.add(0, new JSONObject().put("id", String.valueOf(i + 1)).put("keytype", "1")
                        .put("linkname", caller == null ? "" : caller.getString("nickname"))
                        .put("telphone", c.getString("phone")).put("regdate", c.getString("regdate")));
            }
            return ok("", page(s, out, p.get("page")));
        });
        // The app's users, newest first
        route("show_client_list", (s, p) -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject u : items(s.list("users")))
                out.add(0, new JSONObject().put("id", u.getString("id")).put("nickname", u.getString("nickname"))
                        .put("mobile", u.getString("mobile")).put("regdate", u.getString("regdate")));
            return ok("", page(s, out, p.get("page")));
        });
    }
}

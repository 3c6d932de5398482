// Stand-in for the app's servers: the routes of the Home tab's screens (see StandIn).
package standin;

import static standin.NewApi.WY_HOME;
import static standin.NewApi.route;
import static standin.NewApi.status;
import static standin.StandIn.where;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class HomeApi {

    private static final String INDEX = WY_HOME + "index/";

    private HomeApi() {
    }

    /**
     * A stored shop in the newer API's shape (Shop_list_list, Shop_detail1, CompanyCulture), with its extras from
     * home_shops: its latest promotion (shop_activities) as its full/cut, its calls (phone_records) counted.
     */
    static JSONObject shop(StandIn s, JSONObject shop, String username) throws JSONException {
        JSONObject more = s.store.getJSONObject("home_shops").optJSONObject(shop.getString("id"));
        if (more == null) more = new JSONObject();
        JSONArray promotions = where(s.list("shop_activities"), "shop_id", shop.getString("id"));
        JSONObject promotion = promotions.length() == 0 ? null : promotions.getJSONObject(promotions.length() - 1);
        JSONArray imgs = new JSONArray(), given = more.optJSONArray("shop_img");
        for (int i = 0; given != null && i < given.length(); i++) imgs.put(new JSONObject().put("img", given.getString(i)));
        int fav = 0;
        boolean mine = false;
        for (int i = 0; i < s.list("shop_focus").length(); i++) {
            JSONObject f = s.list("shop_focus").getJSONObject(i);
            if (!f.getString("shop_id").equals(shop.getString("id"))) continue;
            fav++;
            mine |= f.getString("username").equals(username);
        }
        return new JSONObject().put("id", shop.get("id")).put("name", shop.get("name")).put("client_id", shop.get("client_id"))
                .put("content", shop.get("content")).put("imgurl", shop.get("imgurl")).put("avatar", shop.get("imgurl"))
                .put("address_content", more.optString("address_content")).put("address", shop.get("address"))
                .put("vip_flag", shop.optString("vipflag"))
                .put("telphone1", shop.get("telphone")).put("telphone2", more.optString("telphone2"))
                .put("index_price", promotion == null ? more.optString("index_price", "0.00") : promotion.getString("full"))
                .put("end_price", promotion == null ? more.optString("end_price", "0.00") : promotion.getString("cut"))
                .put("culture", more.optString("culture")).put("car_type", more.optString("car_type"))
                .put("username", more.optString("username")).put("clickcount", more.optString("clickcount", "0"))
                .put("telphonecount", String.valueOf(where(s.list("phone_records"), "shop_id", shop.getString("id")).length()))
                .put("favcount", String.valueOf(fav))
                .put("focus_flag", mine ? "1" : "0").put("shop_img", imgs);
    }

    /** The shop's info and pictures (Shop_detail's info tab, Company_show). */
    static JSONObject enterprise(StandIn s, String shopId) throws JSONException {
        JSONObject shop = s.find("shops", "id", shopId);
        if (shop == null) return status(false, "该店铺不存在", null);
        JSONObject info = shop(s, shop, null);
        return status(true, "", new JSONObject().put("shop_img", info.get("shop_img")).put("shop_infor", new JSONArray().put(info)));
    }

    /** The shops of the kind (shop_type) in the city whose extras' list (band or types) holds the value; a list reply. */
    static JSONObject shops(StandIn s, String kind, String city, String list, String value) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = 0; i < s.list("shops").length(); i++) {
            JSONObject shop = s.list("shops").getJSONObject(i);
            JSONObject more = s.store.getJSONObject("home_shops").optJSONObject(shop.getString("id"));
            if (more == null || !has(more.optJSONArray("shop_type"), kind) || !has(more.optJSONArray(list), value)) continue;
            if (!inCity(shop, city)) continue;
            a.put(shop(s, shop, null));
        }
        return a.length() == 0 ? status(false, "暂无商家", null) : status(true, "", a);
    }

    /** Whether the shop is in the city sent (none sent: any city). */
    static boolean inCity(JSONObject shop, String city) throws JSONException {
        return city == null || city.isEmpty() || shop.getString("address").contains(city);
    }

    static boolean has(JSONArray a, String value) throws JSONException {
        for (int i = 0; a != null && i < a.length(); i++) if (a.getString(i).equals(value)) return true;
        return false;
    }

    /** A category screen's menu and the first type's sub-types (Car_accessory model). */
    static JSONObject types(StandIn s, String name) throws JSONException {
        JSONArray total = new JSONArray(), sub = new JSONArray(), all = s.list(name);
        for (int i = 0; i < all.length(); i++)
            total.put(new JSONObject().put("id", all.getJSONObject(i).get("id")).put("name", all.getJSONObject(i).get("name")));
        JSONArray first = all.getJSONObject(0).getJSONArray("subtype");
        for (int i = 0; i < first.length(); i++) sub.put(new JSONObject().put("name", first.get(i)));
        return status(true, "", new JSONObject().put("type_total", total).put("subtype", sub));
    }

    /** One type's sub-types (Detail_type model). */
    static JSONObject subtypes(StandIn s, String name, String id) throws JSONException {
        JSONObject type = s.find(name, "id", id);
        if (type == null) return status(false, "暂无分类", null);
        return status(true, "", names(type.getJSONArray("subtype")));
    }

    static JSONArray names(JSONArray values) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = 0; i < values.length(); i++) a.put(new JSONObject().put("name", values.get(i)));
        return a;
    }

    /** The goods of a type (Model_tyre model), with the keyword filter and the two sort orders (1 up, 2 down). */
    static JSONObject goods(StandIn s, String typeId, java.util.Map<String, String> p) throws JSONException {
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        String keywords = p.get("keywords");
        for (int i = 0; i < s.list("goods").length(); i++) {
            JSONObject g = s.list("goods").getJSONObject(i);
            if (!g.getString("type_id").equals(typeId)) continue;
            if (keywords != null && !keywords.isEmpty() && !g.getString("name").contains(keywords)) continue;
            found.add(new JSONObject().put("id", g.get("id")).put("name", g.get("name")).put("img", g.get("imgurl"))
                    .put("price", g.get("price")).put("ord_price", g.get("oldprice")).put("sellcount", g.get("sellcount")));
        }
        String field = p.containsKey("price_order") ? "price" : p.containsKey("sellcount_order") ? "sellcount" : null;
        if (field != null) {
            boolean down = "2".equals(p.get(field.equals("price") ? "price_order" : "sellcount_order"));
            found.sort((a, b) -> Double.compare(a.optDouble(field), b.optDouble(field)) * (down ? -1 : 1));
        }
        return found.isEmpty() ? status(false, "暂无商品", null) : status(true, "", new JSONArray(found));
    }

    /** A second-hand item in the detail's shape (Second_detail): its cover as its one picture. */
    static JSONObject secondDetail(StandIn s, String list, String id) throws JSONException {
        JSONObject item = s.find(list, "id", id);
        if (item == null) return status(false, "该商品不存在", null);
        JSONArray imgs = new JSONArray();
        if (!item.optString("good_img").isEmpty()) imgs.put(new JSONObject().put("img", item.get("good_img")));
        return status(true, "", new JSONArray().put(new JSONObject(item.toString()).put("img", imgs)));
    }

    /** The flash sale's time left in seconds. */
    static String timeLeft(StandIn s) throws JSONException {
        long end = Long.parseLong(s.store.getJSONObject("time_activity").getString("end"));
        return String.valueOf(Math.max(0, end - System.currentTimeMillis() / 1000));
    }

    /** Takes points off the user for an exchange, if there are enough; the reply says how it went. */
    static JSONObject spend(StandIn s, JSONObject u, int points, JSONObject order) throws JSONException {
        if (u == null) return status(false, "请先登录", null);
        int score = u.optInt("score");
        if (score < points) return status(false, "积分不足", null);
        u.put("score", String.valueOf(score - points)).put("scoreremove", String.valueOf(u.optInt("scoreremove") + points));
        if (order != null) s.add("integral_orders", order.put("username", u.get("username")));
        return status(true, "兑换成功", null);
    }

    static void register() {
        // Car_accessory (车饰用品) and Hot_single_product (热门单品): menu, sub-types, shops of a sub-type.
        route(INDEX + "Cartype", (s, p) -> types(s, "accessory_types"));
        route(INDEX + "Cartype_anew", (s, p) -> subtypes(s, "accessory_types", p.get("id")));
        route(INDEX + "Cartype_search", (s, p) -> shops(s, p.get("shop_type"), p.get("address"), "types", p.get("type")));
        route(INDEX + "Onetype", (s, p) -> types(s, "one_types"));
        route(INDEX + "Onetype_anew", (s, p) -> subtypes(s, "one_types", p.get("id")));
        route(INDEX + "Onetype_search", (s, p) -> shops(s, p.get("shop_type"), p.get("address"), "types", p.get("type")));
        // Car_parts / Heavy_truck: the brands; Shop_list / Heavy_shop_list: the shops for a brand.
        route(INDEX + "car_parts", (s, p) -> status(true, "", names(s.list("car_bands"))));
        route(INDEX + "heavy_parts", (s, p) -> status(true, "", names(s.list("truck_bands"))));
        route(INDEX + "car_search", (s, p) -> shops(s, p.get("shop_type"), p.get("address"), "band", p.get("band")));
        // Home_search_activity: shops whose name or main business holds the keywords.
        route(WY_HOME + "Token/Search", (s, p) -> {
            String k = p.get("keywords");
            if (k == null || k.isEmpty()) return status(false, "请输入搜索内容", null);
            JSONArray a = new JSONArray();
            for (int i = 0; i < s.list("shops").length(); i++) {
                JSONObject shop = s.list("shops").getJSONObject(i);
                if (shop.getString("name").contains(k) || shop.getString("content").contains(k)) a.put(shop(s, shop, null));
            }
            return a.length() == 0 ? status(false, "没有找到相关商家", null) : status(true, "", a);
        });
        // Tyre and Machine_oil: goods of type 3 (tyres) and 4 (oils), as listed and as searched or sorted.
        route(INDEX + "tyre", (s, p) -> goods(s, "3", p));
        route(INDEX + "oil", (s, p) -> goods(s, "4", p));
        // More_time_limit and XSQG_good_detail: the flash sale, its goods, one goods.
        route(WY_HOME + "Token/Timegoods", (s, p) -> status(true, "", new JSONObject()
                .put("id", s.store.getJSONObject("time_activity").get("id")).put("result_time", timeLeft(s))
                .put("good_result", s.list("time_goods"))));
        route(WY_HOME + "Token/Timegoods_activity", (s, p) -> {
            JSONArray a = new JSONArray();
            for (int i = 0; i < s.list("time_goods").length(); i++) {
                JSONObject g = s.list("time_goods").getJSONObject(i);
                if (g.getString("activity_id").equals(p.get("activity_id")))
                    a.put(new JSONObject().put("img", g.get("avatar")).put("name", g.get("name"))
                            .put("price", g.get("price")).put("new_price", g.get("new_price")));
            }
            return a.length() == 0 ? status(false, "该活动暂无商品", null) : status(true, "", a);
        });
        route(INDEX + "Timegoods_index", (s, p) -> {
            JSONObject g = s.find("time_goods", "id", p.get("id"));
            if (g == null) return status(false, "该商品不存在", null);
            return status(true, "", new JSONObject().put("id", g.get("activity_id")).put("result_time", timeLeft(s))
                    .put("good_result", new JSONArray().put(g)));
        });
        // Good_detail: the goods, its comments; into the cart (the rows of shop_car).
        route(INDEX + "good", (s, p) -> {
            JSONObject g = s.find("goods", "id", p.get("good_id"));
            if (g == null) return status(false, "该商品不存在", null);
            JSONObject shop = s.find("shops", "id", g.getString("shop_id"));
            return status(true, "", new JSONArray().put(new JSONObject().put("id", g.get("id")).put("name", g.get("name"))
                    .put("price", g.get("price")).put("ord_price", g.get("oldprice")).put("freight", g.optString("freight", "10.00"))
                    .put("sellcount", g.get("sellcount")).put("content", g.get("content")).put("shop_id", g.get("shop_id"))
                    .put("shop_name", shop == null ? "" : shop.get("name"))
                    .put("img", new JSONArray().put(new JSONObject().put("img", g.get("imgurl"))))));
        });
        route(INDEX + "evaluate", (s, p) -> {
            JSONArray a = new JSONArray();
            for (int i = 0; i < s.list("good_comments").length(); i++) {
                JSONObject c = s.list("good_comments").getJSONObject(i);
                if (!c.getString("good_id").equals(p.get("good_id"))) continue;
                JSONObject u = s.user(c.getString("username"));
                a.put(new JSONObject().put("content", c.get("content")).put("time", c.get("time"))
                        .put("nickname", u.get("nickname")).put("avatar", u.get("avatar")));
            }
            return status(true, "", a);
        });
        route(WY_HOME + "order/shopping", (s, p) -> {
            JSONObject u = s.user(p.get("username")), g = s.find("goods", "id", p.get("good_id"));
            if (u == null) return status(false, "请先登录", null);
            if (g == null) return status(false, "该商品不存在", null);
            if (!s.store.has("shop_car")) s.store.put("shop_car", new JSONArray());
            JSONArray rows = s.list("shop_car");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.getString("client_id").equals(u.getString("id")) && row.getString("good_id").equals(g.getString("id"))) {
                    row.put("count", String.valueOf(row.optInt("count") + Integer.parseInt(p.get("buycount"))));
                    return status(true, "已加入购物车", null);
                }
            }
            s.add("shop_car", new JSONObject().put("client_id", u.get("id")).put("shop_id", g.get("shop_id"))
                    .put("good_id", g.get("id")).put("count", p.get("buycount")).put("freight", g.optString("freight", "10")));
            return status(true, "已加入购物车", null);
        });
        // Shop_detail and its tabs: the shop, following it, the call count, its info, main goods, comments.
        route(WY_HOME + "person/StoreHome_info", (s, p) -> {
            JSONObject shop = s.find("shops", "id", p.get("shop_id"));
            return shop == null ? status(false, "该店铺不存在", null)
                    : status(true, "", new JSONArray().put(shop(s, shop, p.get("username"))));
        });
        route(WY_HOME + "Shop/focus", (s, p) -> {
            if (s.user(p.get("username")) == null) return status(false, "请先登录", null);
            if (shop(s, s.find("shops", "id", p.get("shop_id")), p.get("username")).getString("focus_flag").equals("1"))
                return status(false, "已关注", null);
            s.add("shop_focus", new JSONObject().put("shop_id", p.get("shop_id")).put("username", p.get("username")));
            return status(true, "关注成功", null);
        });
        route(WY_HOME + "Shop/off_focus", (s, p) -> {
            JSONArray f = s.list("shop_focus");
            for (int i = 0; i < f.length(); i++)
                if (f.getJSONObject(i).getString("shop_id").equals(p.get("shop_id"))
                        && f.getJSONObject(i).getString("username").equals(p.get("username"))) {
                    f.remove(i);
                    return status(true, "取消关注成功", null);
                }
            return status(false, "未关注该店铺", null);
        });
        route(WY_HOME + "person/shop_collect", (s, p) -> {
            JSONArray a = new JSONArray(), f = s.list("shop_focus");
            for (int i = 0; i < f.length(); i++)
                if (f.getJSONObject(i).getString("username").equals(p.get("username"))) {
                    String id = f.getJSONObject(i).getString("shop_id");
                    a.put(new JSONObject().put("shopid", id).put("shop_info", shop(s, s.find("shops", "id", id), null)));
                }
            return a.length() == 0 ? status(false, "暂无收藏", null) : status(true, "", a);
        });
        // A call: a row of the shop's call records (Tel_list), by the user who called.
        route(WY_HOME + "shop/phone_num", (s, p) -> {
            JSONObject u = s.user(p.get("username"));
            s.add("phone_records", new JSONObject().put("shop_id", p.get("shop_id"))
                    .put("username", String.valueOf(p.get("username"))).put("nickname", u == null ? "" : u.optString("nickname"))
                    .put("time", String.valueOf(System.currentTimeMillis() / 1000)));
            return status(true, "", null);
        });
        route(INDEX + "enterprise", (s, p) -> enterprise(s, p.get("shop_id")));
        route(INDEX + "Cartype_search_type", (s, p) -> {
            JSONArray types = new JSONArray(), all = new JSONArray(), ofType = new JSONArray();
            JSONObject more = s.store.getJSONObject("home_shops").optJSONObject(p.get("shop_id"));
            for (int i = 0; more != null && i < more.getJSONArray("types").length(); i++)
                types.put(more.getJSONArray("types").get(i));
            for (int i = 0; i < s.list("goods").length(); i++) {
                JSONObject g = s.list("goods").getJSONObject(i);
                if (!g.getString("shop_id").equals(p.get("shop_id"))) continue;
                JSONObject row = new JSONObject().put("name", g.get("name")).put("price", g.get("price"))
                        .put("good_img", g.get("imgurl"));
                all.put(row);
                if (p.get("type") != null && g.getString("name").contains(p.get("type"))) ofType.put(row);
            }
            if (p.get("type") != null) return status(true, "", ofType);
            return status(true, "", new JSONObject().put("type", types).put("goods_result", all));
        });
        route(INDEX + "ShopComment_index", (s, p) -> {
            JSONArray a = new JSONArray();
            for (int i = 0; i < s.list("shop_comments").length(); i++) {
                JSONObject c = s.list("shop_comments").getJSONObject(i);
                if (c.getString("shop_id").equals(p.get("shop_id")))
                    a.put(new JSONObject().put("comment", c.get("comment")).put("time", c.get("time"))
                            .put("nickname", s.user(c.getString("username")).get("nickname")));
            }
            return status(true, "", a);
        });
        route(INDEX + "Shopcomment", (s, p) -> {
            if (s.user(p.get("username")) == null) return status(false, "请先登录", null);
            if (p.get("comment") == null || p.get("comment").trim().isEmpty()) return status(false, "评论内容不能为空", null);
            s.add("shop_comments", new JSONObject().put("shop_id", p.get("shop_id")).put("username", p.get("username"))
                    .put("comment", p.get("comment")).put("time", String.valueOf(System.currentTimeMillis() / 1000)));
            return status(true, "评论成功", null);
        });
        // SecondHand_goods: the cars and parts, and one of each.
        route(INDEX + "ershou_carindex", (s, p) -> status(true, "", s.list("second_cars")));
        route(INDEX + "Secondhand_index", (s, p) -> status(true, "", s.list("second_parts")));
        route(INDEX + "ershouche_info", (s, p) -> secondDetail(s, "second_cars", p.get("good_id")));
        route(INDEX + "Secondhand_info", (s, p) -> secondDetail(s, "second_parts", p.get("good_id")));
        // Integral2: signing in, the goods for points and exchanging them, the lottery's cost and prize.
        route(INDEX + "score", (s, p) -> {
            JSONObject u = s.user(p.get("username"));
            if (u == null || "1".equals(u.optString("signflag"))) return status(false, "已签到", null);
            u.put("signflag", "1").put("score", String.valueOf(u.optInt("score") + 10));
            return status(true, "签到成功", null);
        });
        route(INDEX + "integral_index", (s, p) -> status(true, "", s.list("integral_goods")));
        route(INDEX + "integral", (s, p) -> {
            JSONObject g = s.find("integral_goods", "id", p.get("integral_id"));
            if (g == null) return status(false, "该商品不存在", null);
            return spend(s, s.user(p.get("username")), g.getInt("consume"), new JSONObject().put("integral_id", g.get("id")));
        });
        route(INDEX + "integral_good", (s, p) -> {
            JSONObject g = s.find("integral_goods", "id", p.get("integral_id"));
            if (g == null) return status(false, "该商品不存在", null);
            return spend(s, s.user(p.get("username")), g.getInt("consume"), new JSONObject().put("integral_id", g.get("id"))
                    .put("name", p.get("name")).put("phone", p.get("phone")).put("address", p.get("address")));
        });
        route(INDEX + "turntable_score", (s, p) -> spend(s, s.user(p.get("username")), 10, null));
        route(INDEX + "turntable", (s, p) -> {
            JSONObject u = s.user(p.get("username"));
            if (u == null) return status(false, "请先登录", null);
            if ("1".equals(p.get("type")))
                u.put("score", String.valueOf(u.optInt("score") + Integer.parseInt(p.get("good_name"))));
            return status(true, "成功领取", null);
        });
    }
}

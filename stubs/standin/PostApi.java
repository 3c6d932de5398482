// Stand-in for the app's servers: the routes of posts, second-hand items and the shop owner's screens (see StandIn).
package standin;

import static standin.NewApi.WY_HOME;
import static standin.NewApi.listed;
import static standin.NewApi.route;
import static standin.NewApi.status;
import static standin.StandIn.where;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Serves the shown routes by reading the form map p and changing the StandIn store's lists in
 * place, with no other state shared between calls. A new post, second-hand item or comment is
 * stamped with the user the form names. An unknown username makes byUser return null, and the
 * route answers "请先登录". Picture routes keep nothing but a URL built from UPLOADS and the sent file
 * name, appended to the item's picture array. Shop-owner screens find the shop through the user's
 * shop_id. Order listing and shipping go through CartApi.orders and CartApi.step, which filter
 * orders by their goods' shop and by the status sent.
 */
final class PostApi {

    /** Where uploaded pictures are said to be kept; the name keeps the file's, so the URL gets the placeholder. */
    private static final String UPLOADS = "http://203.0.113.1/wy_cjzx/Uploads/";

    private PostApi() {
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** A new item of the list, by the user that the form names, with their nickname and avatar. */
    private static JSONObject byUser(StandIn s, Map<String, String> p, String list, JSONObject item) throws JSONException {
        JSONObject u = s.user(p.get("username"));
        if (u == null) return null;
        return s.add(list, item.put("username", u.getString("username")).put("nickname", u.optString("nickname"))
                .put("avatar", u.optString("avatar")).put("time", now()));
    }

    /** The shop of the user that the form names (a shop owner's shop_id), or null. */
    private static JSONObject shopOf(StandIn s, String username) throws JSONException {
        JSONObject u = s.user(username);
        return u == null ? null : s.find("shops", "id", u.optString("shop_id"));
    }

    /** An uploaded picture (form field "img") of the list's item "id"; a second-hand item's first is its cover. */
    private static JSONObject picture(StandIn s, String list, Map<String, String> p) throws JSONException {
        JSONObject item = s.find(list, "id", String.valueOf(p.get("id")));
        if (item == null || p.get("img") == null) return status(false, "上传失败", null);
        String url = UPLOADS + list + "/" + p.get("img");
        item.getJSONArray(item.has("img_total") ? "img_total" : "img").put(new JSONObject().put("img", url));
        if (item.has("good_img") && item.optString("good_img").isEmpty()) item.put("good_img", url);
        return status(true, "上传成功", new JSONObject().put("img", url));
    }

    static void register() {
        // ---- posts: publish, pictures, comments, mine and those of the users I follow ----
        route(WY_HOME + "Find/add_find", (s, p) -> {
            JSONObject post = byUser(s, p, "finds", new JSONObject().put("content", String.valueOf(p.get("content")))
                    .put("type", "1").put("img_total", new JSONArray()).put("like", "0").put("content_num", "0")
                    .put("focus_flag", "0").put("like_focus", "0"));
            return post == null ? status(false, "请先登录", null)
                    : status(true, "发布成功", new JSONObject().put("id", post.getString("id")));
        });
        route(WY_HOME + "Find/aaa", (s, p) -> picture(s, "finds", p));
        route(WY_HOME + "Find/Communitycontent_index", (s, p) ->
                status(true, "", where(s.list("find_discuss"), "find_id", String.valueOf(p.get("newid")))));
        route(WY_HOME + "Find/Communitycontent", (s, p) -> {
            JSONObject post = s.find("finds", "id", String.valueOf(p.get("newid")));
            JSONObject u = s.user(p.get("username"));
            if (post == null || u == null) return status(false, "评论失败", null);
            s.add("find_discuss", new JSONObject().put("find_id", post.getString("id"))
                    .put("content", String.valueOf(p.get("content"))).put("primary_username", u.getString("username"))
                    .put("primary_nickname", u.optString("nickname")).put("primary_avatar", u.optString("avatar"))
                    .put("time", now()));
            post.put("content_num", String.valueOf(post.optInt("content_num") + 1));
            return status(true, "评论成功", null);
        });
        route(WY_HOME + "person/my_find", (s, p) ->
                listed(where(s.list("finds"), "username", String.valueOf(p.get("username"))), "暂无帖子"));
        route(WY_HOME + "person/my_focus", (s, p) -> {
            JSONArray out = new JSONArray();
            JSONArray follows = where(s.list("find_focus"), "username", String.valueOf(p.get("username")));
            for (int i = 0; i < follows.length(); i++) {
                JSONArray posts = where(s.list("finds"), "username", follows.getJSONObject(i).getString("focus_username"));
                for (int j = 0; j < posts.length(); j++)
                    out.put(new JSONObject().put("find_total", new JSONArray()
                            .put(new JSONObject(posts.getJSONObject(j).toString()).put("flash", ""))));
            }
            return listed(out, "暂无关注");
        });

        // FindAdapter's follow and tip (10 points from the tipper to the poster, listed in the cart area's "gives"),
        // MyFocusAdapter's unfollow (of the post's poster).
        route(WY_HOME + "Find/focus", (s, p) -> {
            if (s.user(p.get("this")) == null || s.user(p.get("focus")) == null) return status(false, "关注失败", null);
            JSONArray mine = where(s.list("find_focus"), "username", p.get("this"));
            for (int i = 0; i < mine.length(); i++)
                if (mine.getJSONObject(i).getString("focus_username").equals(p.get("focus")))
                    return status(false, "已关注", null);
            s.add("find_focus", new JSONObject().put("username", p.get("this")).put("focus_username", p.get("focus")));
            return status(true, "关注成功", null);
        });
        route(WY_HOME + "Find/give", (s, p) -> {
            JSONObject from = s.user(p.get("username")), to = s.user(p.get("give_username"));
            if (from == null || to == null || from.optInt("score") < 10) return status(false, "积分不足", null);
            from.put("score", String.valueOf(from.optInt("score") - 10));
            to.put("score", String.valueOf(to.optInt("score") + 10));
            s.add("gives", new JSONObject().put("username", to.getString("username"))
                    .put("nickname", from.optString("nickname")).put("avatar", from.optString("avatar")).put("time", now()));
            return status(true, "打赏成功", null);
        });
        route(WY_HOME + "Find/del_focus", (s, p) -> {
            JSONObject post = s.find("finds", "id", String.valueOf(p.get("id")));
            JSONArray follows = s.list("find_focus");
            for (int i = 0; post != null && i < follows.length(); i++)
                if (follows.getJSONObject(i).getString("username").equals(p.get("username"))
                        && follows.getJSONObject(i).getString("focus_username").equals(post.getString("username"))) {
                    follows.remove(i);
                    return status(true, "已取消关注", null);
                }
            return status(false, "取消关注失败", null);
        });

        // ---- second-hand cars and parts: mine, publish, their pictures ----
        route(WY_HOME + "person/ershoucar_index", (s, p) ->
                listed(where(s.list("second_cars"), "username", String.valueOf(p.get("username"))), "暂无二手车"));
        route(WY_HOME + "person/Secondhand_index", (s, p) ->
                listed(where(s.list("second_parts"), "username", String.valueOf(p.get("username"))), "暂无二手配件"));
        route(WY_HOME + "index/ershou_addcar", (s, p) -> {
            JSONObject car = byUser(s, p, "second_cars", new JSONObject().put("name", String.valueOf(p.get("name")))
                    .put("new_price", String.valueOf(p.get("new_price"))).put("run_km", String.valueOf(p.get("run_km")))
                    .put("city", String.valueOf(p.get("city"))).put("content", String.valueOf(p.get("content")))
                    .put("phone", String.valueOf(p.get("phone"))).put("good_img", "").put("img", new JSONArray()));
            return car == null ? status(false, "请先登录", null)
                    : status(true, "发布成功", new JSONObject().put("id", car.getString("id")));
        });
        route(WY_HOME + "index/Secondhand_add", (s, p) -> {
            JSONObject part = byUser(s, p, "second_parts", new JSONObject().put("name", String.valueOf(p.get("name")))
                    .put("new_price", String.valueOf(p.get("new_price"))).put("city", String.valueOf(p.get("city")))
                    .put("content", String.valueOf(p.get("content"))).put("phone", String.valueOf(p.get("phone")))
                    .put("good_img", "").put("img", new JSONArray()));
            return part == null ? status(false, "请先登录", null)
                    : status(true, "发布成功", new JSONObject().put("id", part.getString("id")));
        });
        route(WY_HOME + "index/aaa", (s, p) ->
                picture(s, "part".equals(p.get("type")) ? "second_parts" : "second_cars", p));

        // ---- the shop owner's shop: summary, page, certification, calls ----
        route(WY_HOME + "person/shop_info", (s, p) -> {
            JSONObject shop = shopOf(s, p.get("username"));
            if (shop == null) return status(false, "您还不是商家", null);
            // the shop's record as the home screens read it, its car brands as its main business
            JSONObject more = s.store.getJSONObject("home_shops").optJSONObject(shop.getString("id"));
            JSONArray bands = more == null ? null : more.optJSONArray("band");
            return status(true, "", new JSONArray().put(HomeApi.shop(s, shop, null)
                    .put("band", bands == null ? "" : bands.join("、").replace("\"", ""))));
        });
        route(WY_HOME + "person/enterpriseCulture", (s, p) -> HomeApi.enterprise(s, String.valueOf(p.get("shop_id"))));
        route(WY_HOME + "person/ghj_shop_authentication", (s, p) -> {
            if (s.find("shops", "id", String.valueOf(p.get("shop_id"))) == null || p.get("img") == null)
                return status(false, "请上传认证图片", null);
            s.add("shop_certifications", new JSONObject().put("shop_id", p.get("shop_id"))
                    .put("img", UPLOADS + "authentication/" + p.get("img")).put("checkflag", "0").put("time", now()));
            return status(true, "提交成功，等待审核", null);
        });
        route(WY_HOME + "person/phone_record", (s, p) ->
                listed(where(s.list("phone_records"), "shop_id", String.valueOf(p.get("shop_id"))), "暂无来电记录"));

        // ---- the shop's goods: list, categories, add with pictures, promotions ----
        route(WY_HOME + "person/product_index", (s, p) -> {
            JSONObject shop = shopOf(s, p.get("username"));
            if (shop == null) return status(false, "您还不是商家", null);
            JSONArray goods = where(s.list("goods"), "shop_id", shop.getString("id")), out = new JSONArray();
            for (int i = 0; i < goods.length(); i++) {
                JSONObject g = goods.getJSONObject(i);
                out.put(new JSONObject().put("id", g.getString("id")).put("name", g.optString("name"))
                        .put("price", g.optString("price")).put("img", g.optString("imgurl")));
            }
            return listed(out, "暂无商品");
        });
        route(WY_HOME + "person/add_product", (s, p) -> status(true, "", s.list("shop_types")));
        route(WY_HOME + "person/save_product", (s, p) -> {
            JSONObject shop = shopOf(s, p.get("username"));
            if (shop == null) return status(false, "您还不是商家", null);
            JSONObject g = s.add("goods", new JSONObject().put("name", String.valueOf(p.get("name")))
                    .put("shop_id", shop.getString("id")).put("type_id", String.valueOf(p.get("type_id")))
                    .put("price", String.valueOf(p.get("price"))).put("oldprice", String.valueOf(p.get("oldprice")))
                    .put("content", String.valueOf(p.get("content"))).put("imgurl", "").put("sellcount", "0"));
            return status(true, "添加成功", new JSONObject().put("id", g.getString("id")));
        });
        route(WY_HOME + "person/aaa", (s, p) -> {
            JSONObject g = s.find("goods", "id", String.valueOf(p.get("id")));
            if (g == null || p.get("img") == null) return status(false, "上传失败", null);
            if (g.optString("imgurl").isEmpty()) g.put("imgurl", UPLOADS + "goods/" + p.get("img"));
            return status(true, "上传成功", null);
        });
        route(WY_HOME + "person/privilege", (s, p) -> {
            JSONObject shop = shopOf(s, p.get("username"));
            if (shop == null) return status(false, "您还不是商家", null);
            s.add("shop_activities", new JSONObject().put("shop_id", shop.getString("id"))
                    .put("full", String.valueOf(p.get("full"))).put("cut", String.valueOf(p.get("cut")))
                    .put("start_time", String.valueOf(p.get("start_time"))).put("end_time", String.valueOf(p.get("end_time"))));
            return status(true, "活动添加成功", null);
        });

        // ---- the shop's orders (the buyers' orders of its goods): to ship (status 1) and returns asked for (status 5) ----
        route(WY_HOME + "Person/shop_order", (s, p) -> {
            JSONArray all = CartApi.orders(s), out = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i), g = s.find("goods", "id", o.optString("goods_id"));
                if (g != null && g.getString("shop_id").equals(p.get("shop_id")) && o.optString("status").equals(p.get("status")))
                    out.put(o);
            }
            return listed(out, "暂无订单");
        });
        // Shipping (1) makes the order wait for receipt (2); agreeing to a return (5) marks it agreed (6).
        route(WY_HOME + "Person/update_shop", (s, p) -> {
            String next = "1".equals(p.get("status")) ? "2" : "5".equals(p.get("status")) ? "6" : null;
            if (next == null) return status(false, "操作失败", null);
            return CartApi.step(s, String.valueOf(p.get("order_id")), p.get("status"), next, "操作成功");
        });

        // ---- news: types, articles of a type, one article with its comments, commenting ----
        route(WY_HOME + "News/Newstype", (s, p) -> status(true, "", s.list("news_types")));
        route(WY_HOME + "News/news", (s, p) -> {
            JSONArray out = new JSONArray(), all = where(s.list("news"), "type", String.valueOf(p.get("type")));
            for (int i = 0; i < all.length(); i++) {
                JSONObject a = new JSONObject(all.getJSONObject(i).toString());
                a.remove("content");
                out.put(a);
            }
            return listed(out, "暂无文章");
        });
        route(WY_HOME + "News/Content", (s, p) -> {
            JSONObject a = s.find("news", "id", String.valueOf(p.get("id")));
            if (a == null) return status(false, "文章不存在", null);
            a.put("visits_num", String.valueOf(a.optInt("visits_num") + 1));
            return status(true, "", new JSONObject(a.toString())
                    .put("comment", where(s.list("news_comments"), "news_id", a.getString("id"))));
        });
        route(WY_HOME + "News/Comment", (s, p) -> {
            JSONObject a = s.find("news", "id", String.valueOf(p.get("newid")));
            JSONObject u = s.user(p.get("username"));
            if (a == null || u == null) return status(false, "评论失败", null);
            s.add("news_comments", new JSONObject().put("news_id", a.getString("id"))
                    .put("content", String.valueOf(p.get("content"))).put("nickname", u.optString("nickname"))
                    .put("avatar", u.optString("avatar")).put("time", now()));
            return status(true, "评论成功", null);
        });
    }
}

// Stand-in for the app's servers: the routes of the launcher, sign-in and the five tabs (see StandIn).
package standin;

import static standin.NewApi.HOME;
import static standin.NewApi.WY_HOME;
import static standin.NewApi.route;
import static standin.NewApi.status;
import static standin.StandIn.where;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

final class StartApi {

    /** Url.url3 (the Home tab's banners and recommended goods). */
    static final String NEW = "new_cjzx/index.php/home/index/";
    /** Posts per page of the Find tab. */
    static final int PAGE = 5;

    private StartApi() {
    }

    static void register() {
        // Me: the signed-in user's info, checked by the saved username and password.
        route(HOME + "Token/Person", (s, p) -> {
            JSONObject u = s.user(p.get("username"));
            if (u == null || !u.getString("password").equals(p.get("password")))
                return status(false, "请重新登录", null);
            return status(true, "", new JSONArray().put(u));
        });
        route(HOME + "Token/modify_password", (s, p) -> {
            JSONObject u = s.user(p.get("username"));
            if (u == null) return status(false, "该用户不存在", null);
            if (!u.getString("password").equals(p.get("password"))) return status(false, "原密码错误", null);
            if (!String.valueOf(p.get("new_passwd")).equals(p.get("re_passwd"))) return status(false, "两次密码不一致", null);
            u.put("password", p.get("new_passwd"));
            return status(true, "修改成功", null);
        });
        // Modify_nick_address_touxiang: multipart; the picture arrives as its file name.
        route(HOME + "Token/Person_save", (s, p) -> {
            JSONObject u = s.user(p.get("username"));
            if (u == null) return status(false, "该用户不存在", null);
            u.put("nickname", p.get("nickname")).put("district_name", p.get("district_name"));
            if (p.get("avatar") != null)
                u.put("avatar", "http://203.0.113.10/hm_cjzx/uploadfiles/avatar/" + u.getString("id") + "_" + p.get("avatar"));
            return status(true, "修改成功", null);
        });
        route(WY_HOME + "person/feedback", (s, p) -> {
            if (p.get("content") == null || p.get("content").trim().isEmpty()) return status(false, "反馈内容不能为空", null);
            s.add("feedbacks", new JSONObject().put("username", p.get("username")).put("content", p.get("content")));
            return status(true, "感谢您的反馈", null);
        });
        route(WY_HOME + "Person/updates", (s, p) -> status(true, "", s.store.getJSONObject("app_update")));
        // Fuwu_tiaokuan's page (terms: type 6, about us: type 1), plain HTML.
        route("hm_cjzx/new/index.php", (s, p) -> {
            String page = s.store.getJSONObject("config_pages").optString(String.valueOf(p.get("type")), null);
            return page == null ? status(false, "页面不存在", null) : page;
        });

        // Home tab.
        // the banners of the city sent (address)
        route(NEW + "Banner", (s, p) -> {
            JSONArray a = new JSONArray(), all = s.list("home_banners");
            for (int i = 0; i < all.length(); i++)
                if (HomeApi.inCity(all.getJSONObject(i), p.get("address"))) a.put(all.get(i));
            return status(true, "", a);
        });
        route(HOME + "Token/Noticce", (s, p) -> status(true, "", s.list("notices")));
        route(NEW + "hot_goods", (s, p) -> {
            JSONArray a = new JSONArray(), ids = s.list("recommend_goods");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject g = s.find("goods", "id", ids.getString(i));
                a.put(new JSONObject().put("id", g.get("id")).put("name", g.get("name")).put("price", g.get("price"))
                        .put("img", g.get("imgurl")));
            }
            return status(true, "", a);
        });
        // Brand shops of the city sent: the shop id travels as "keywords" (HomepageFragment opens Shop_detail with it).
        route(WY_HOME + "index/shoptype", (s, p) -> {
            JSONArray a = new JSONArray();
            for (int i = 0; i < s.list("shops").length(); i++) {
                JSONObject shop = s.list("shops").getJSONObject(i);
                if (HomeApi.inCity(shop, p.get("address")))
                    a.put(new JSONObject().put("keywords", shop.get("id")).put("name", shop.get("name"))
                            .put("img", shop.get("imgurl")));
            }
            return status(a.length() > 0, "", a);
        });
        // Hot shops of the city sent with up to three of their goods (the row has three places).
        route(WY_HOME + "index/hot_shop", (s, p) -> {
            JSONArray a = new JSONArray();
            for (int i = 0; i < s.list("shops").length(); i++) {
                JSONObject shop = s.list("shops").getJSONObject(i);
                if (!HomeApi.inCity(shop, p.get("address"))) continue;
                JSONArray goods = new JSONArray();
                for (int j = 0; j < s.list("goods").length(); j++) {
                    JSONObject g = s.list("goods").getJSONObject(j);
                    if (g.getString("shop_id").equals(shop.getString("id")) && goods.length() < 3)
                        goods.put(new JSONObject().put("id", g.get("id")).put("name", g.get("name")).put("img", g.get("imgurl"))
                                .put("price", g.get("price")).put("ord_price", g.get("oldprice")).put("delflag", "0"));
                }
                if (goods.length() > 0)
                    a.put(new JSONObject().put("id", shop.get("id")).put("name", shop.get("name")).put("good_result", goods));
            }
            return status(a.length() > 0, "", a);
        });
        // Time-limited goods: result_time is the seconds left until the activity ends.
        route(WY_HOME + "index/Timegoods", (s, p) -> {
            JSONObject act = s.store.getJSONObject("time_activity");
            long left = Long.parseLong(act.getString("end")) - System.currentTimeMillis() / 1000;
            return status(true, "", new JSONObject().put("id", act.get("id")).put("result_time", String.valueOf(Math.max(0, left)))
                    .put("good_result", s.list("time_goods")));
        });

        // Cart tab: the user's cart rows grouped by shop; a row's id is the order_id that removing sends.
        route(WY_HOME + "order/shopping_list", (s, p) -> {
            JSONArray stores = new JSONArray(), rows = s.list("shop_car");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (!row.optString("client_id").equals(p.get("client_id"))) continue;
                JSONObject g = s.find("goods", "id", row.getString("good_id"));
                JSONObject store = null;
                for (int j = 0; j < stores.length(); j++)
                    if (stores.getJSONObject(j).getString("id").equals(row.getString("shop_id"))) store = stores.getJSONObject(j);
                if (store == null) {
                    JSONObject shop = s.find("shops", "id", row.getString("shop_id"));
                    stores.put(store = new JSONObject().put("id", row.get("shop_id")).put("name", shop == null ? "" : shop.get("name"))
                            .put("goods", new JSONArray()));
                }
                store.getJSONArray("goods").put(new JSONObject().put("order_id", row.get("id")).put("good_id", g.get("id"))
                        .put("name", g.get("name")).put("count", row.get("count")).put("discountPrice", g.get("price"))
                        .put("imageLogo", g.get("imgurl")).put("freight", row.optString("freight", "0")));
            }
            return stores.length() == 0 ? status(false, "购物车是空的", null) : status(true, "", stores);
        });
        route(WY_HOME + "order/shopping_del", (s, p) -> {
            List<String> ids = Arrays.asList(String.valueOf(p.get("order_id")).split(","));
            JSONArray rows = s.list("shop_car");
            int removed = 0;
            for (int i = rows.length() - 1; i >= 0; i--) {
                JSONObject row = rows.getJSONObject(i);
                if (ids.contains(row.getString("id")) && row.optString("client_id").equals(p.get("client_id"))) {
                    rows.remove(i);
                    removed++;
                }
            }
            return removed > 0 ? status(true, "删除成功", null) : status(false, "删除失败", null);
        });

        // Find tab: the posts ("finds", with the post area's comments "find_discuss"), newest first, PAGE at a time;
        // the reply's bounds are those of the next page. Who liked what is kept in "find_likes".
        route(WY_HOME + "Find/New_indexs", (s, p) -> {
            JSONArray finds = s.list("finds"), page = new JSONArray();
            int start = p.get("page_start") == null ? 0 : Integer.parseInt(p.get("page_start"));
            for (int i = finds.length() - 1 - start; i >= 0 && page.length() < PAGE; i--)
                page.put(post(s, finds.getJSONObject(i), String.valueOf(p.get("username"))));
            return status(true, "", new JSONObject().put("page_start", String.valueOf(start + PAGE))
                    .put("page_end", String.valueOf(start + 2 * PAGE)).put("find_total", page));
        });
        route(WY_HOME + "Find/like", (s, p) -> {
            JSONObject f = s.find("finds", "id", p.get("newid"));
            if (f == null || s.user(p.get("focus_username")) == null) return status(false, "点赞失败", null);
            JSONArray likes = s.list("find_likes");
            for (int i = 0; i < likes.length(); i++)
                if (likes.getJSONObject(i).getString("find_id").equals(f.getString("id"))
                        && likes.getJSONObject(i).getString("username").equals(p.get("focus_username")))
                    return status(false, "已点过赞", null);
            s.add("find_likes", new JSONObject().put("find_id", f.getString("id")).put("username", p.get("focus_username")));
            f.put("like", String.valueOf(f.optInt("like") + 1));
            return status(true, "点赞成功", null);
        });
    }

    /** One post as New_Find's Find_total: its likes and comments with the users' names, whether I liked it and follow its poster. */
    private static JSONObject post(StandIn s, JSONObject f, String me) throws JSONException {
        JSONObject post = new JSONObject(f.toString());
        JSONArray likes = new JSONArray(), comments = new JSONArray();
        boolean liked = false;
        for (int i = 0; i < s.list("find_likes").length(); i++) {
            JSONObject like = s.list("find_likes").getJSONObject(i);
            if (!like.getString("find_id").equals(f.getString("id"))) continue;
            liked |= like.getString("username").equals(me);
            JSONObject u = s.user(like.getString("username"));
            likes.put(new JSONObject().put("focus_username", u.get("username")).put("focus_nickname", u.get("nickname")));
        }
        for (int i = 0; i < s.list("find_discuss").length(); i++) {
            JSONObject c = s.list("find_discuss").getJSONObject(i);
            if (c.getString("find_id").equals(f.getString("id")))
                comments.put(new JSONObject(c.toString()).put("assistant_username", "").put("assistant_nickname", ""));
        }
        boolean followed = where(where(s.list("find_focus"), "username", me), "focus_username", f.getString("username"))
                .length() > 0;
        post.put("focus_flag", followed ? "1" : "0");
        return post.put("like_focus", liked ? "1" : "0").put("give_flg", "0").put("img_total", f.optJSONArray("img_total") == null
                ? new JSONArray() : f.getJSONArray("img_total")).put("like_list", likes).put("content_list", comments);
    }
}

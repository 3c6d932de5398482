// Stand-in for the app's servers: the routes of the older generation's first page and club (see StandIn).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.OldApi.fail;
import static standin.OldApi.items;
import static standin.OldApi.ok;
import static standin.OldApi.one;
import static standin.OldApi.page;
import static standin.OldApi.route;
import static standin.StandIn.now;

/**
 * Sellers are the store's shops (their services from shop_services over car_types), goods the store's goods (bargain
 * from goods_deals, one-yuan buys from onebuys); collections, calls, accident cars and posts are kept in this area's lists.
 */
final class OldFirstApi {

    private OldFirstApi() {
    }

    /**
     * Serves an entry that an area registered before it in StandIn serves too: this area's handler answers the requests it
     * takes and returns null for the others, which go to the earlier route.
     */
    static void extend(String name, StandIn.Route mine) {
        StandIn.Route earlier = StandIn.ROUTES.get(OldApi.ROOT + name);
        route(name, (s, p) -> {
            Object reply = mine.handle(s, p);
            return reply != null || earlier == null ? reply : earlier.handle(s, p);
        });
    }

    static boolean faved(StandIn s, JSONObject user, String kind, String id) throws JSONException {
        if (user == null) return false;
        for (JSONObject f : items(s.list("old_favorites")))
            if (f.getString("client_id").equals(user.getString("id")) && f.getString("kind").equals(kind)
                    && f.getString("keyid").equals(id)) return true;
        return false;
    }

    /** Collect (keytype 1) or drop (keytype 2) the user's collection of a shop or a goods. */
    static Object collect(StandIn s, Map<String, String> p, String kind) throws JSONException {
        JSONObject user = s.userOf(p.get("token"));
        if (user == null) return fail(102, "登录失效");
        JSONArray favs = s.list("old_favorites");
        for (int i = favs.length() - 1; i >= 0; i--) {
            JSONObject f = favs.getJSONObject(i);
            if (f.getString("client_id").equals(user.getString("id")) && f.getString("kind").equals(kind)
                    && f.getString("keyid").equals(p.get("keyid"))) favs.remove(i);
        }
        if ("1".equals(p.get("keytype"))) {
            favs.put(new JSONObject().put("client_id", user.getString("id")).put("kind", kind).put("keyid", p.get("keyid")));
            return ok("收藏成功", null);
        }
        return ok("已取消收藏", null);
    }

    static JSONArray services(StandIn s, JSONObject shop) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray ids = s.store.getJSONObject("shop_services").optJSONArray(shop.getString("id"));
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject t = s.find("car_types", "id", ids.getString(i));
            out.put(new JSONObject().put("type_id", t.getString("id")).put("name", t.getString("name")));
        }
        return out;
    }

    static int calls(StandIn s, String shopId) throws JSONException {
        int n = 0;
        for (JSONObject c : items(s.list("shop_calls"))) if (c.getString("shop_id").equals(shopId)) n++;
        return n;
    }

    /** A shop as the seller lists read it. */
    static JSONObject seller(StandIn s, JSONObject shop) throws JSONException {
        String big = shop.getString("imgurl").replace(".jpg", "_big.jpg");
        return new JSONObject().put("id", shop.getString("id")).put("name", shop.getString("name"))
                .put("serviceItems", services(s, shop)).put("telphonecount", String.valueOf(calls(s, shop.getString("id"))))
                .put("imgurl", shop.getString("imgurl")).put("imgurlbig", big)
                .put("telphone1", shop.getString("telphone")).put("address", shop.getString("address")).put("distance", "0");
    }

    /** A goods as the goods lists read it. */
    static JSONObject goods(StandIn s, JSONObject g, String keytype) throws JSONException {
        JSONObject deal = s.store.getJSONObject("goods_deals").optJSONObject(g.getString("id"));
        return new JSONObject().put("id", g.getString("id")).put("name", g.getString("name")).put("price", g.getString("price"))
                .put("oldprice", g.getString("oldprice")).put("content", g.getString("content"))
                .put("imgurl", g.getString("imgurl")).put("imgurlbig", g.getString("imgurl").replace(".jpg", "_big.jpg"))
                .put("sellcount", g.getString("sellcount")).put("type_id", g.getString("type_id"))
                .put("goodstype", keytype).put("replytype", deal == null ? "0" : deal.optString("replytype", "0"))
                .put("score", "0");
    }

    /** A one-yuan buy (onebuys: its own id, its goods' good_id, price and score) as a goods at its price and score. */
    static JSONObject oneBuy(StandIn s, JSONObject buy) throws JSONException {
        return goods(s, s.find("goods", "id", buy.getString("good_id")), "4").put("id", buy.getString("id"))
                .put("price", buy.getString("price")).put("score", buy.getString("score"));
    }

    static boolean matches(JSONObject item, String keyword, String... fields) throws JSONException {
        if (keyword == null || keyword.isEmpty()) return true;
        for (String f : fields) if (item.optString(f).contains(keyword)) return true;
        return false;
    }

    static void register() {
        // parentid 0: the provinces; -1 (全国): all the cities; a province's id: its cities; a city's id: its districts.
        // A municipality is its own province (its city's province "无"); namepath: the names down to the area's own.
        route("district_list", (s, p) -> {
            String parent = String.valueOf(p.get("parentid"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject pr : items(s.list("provinces")))
                if ("0".equals(parent)) out.add(new JSONObject(pr.toString()).put("parentid", "0").put("namepath", pr.getString("name")));
            for (JSONObject c : items(s.list("cities"))) {
                JSONObject pr = s.find("provinces", "id", s.store.getJSONObject("city_provinces").getString(c.getString("id")));
                String sheng = pr.getString("name").equals(c.getString("name")) ? "无" : pr.getString("name");
                String path = ("无".equals(sheng) ? "" : sheng + ",") + c.getString("name");
                if ("-1".equals(parent) || pr.getString("id").equals(parent))
                    out.add(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
                            .put("parentid", pr.getString("id")).put("namepath", path).put("sheng", sheng)
                            .put("charindex", s.store.getJSONObject("city_letters").optString(c.getString("id"), "#")));
                else if (c.getString("id").equals(parent))
                    for (JSONObject d : items(c.getJSONArray("districts")))
                        out.add(new JSONObject(d.toString()).put("parentid", c.getString("id")).put("namepath", path + "," + d.getString("name")));
            }
            return ok("", page(s, out, p.get("page")));
        });
        // keytype 1: the types of a first-page category (keyid); keytype 2: a major-type page (keyid)
        route("type_list", (s, p) -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : items(s.list("car_types")))
                if (t.getString("keyid").equals(p.get("keyid")))
                    out.add(new JSONObject(t.toString()).put("imgurl", "http://203.0.113.10/hm_cjzx/uploadfiles/type/"
                            + t.getString("id") + ".png").put("useflag", "1"));
            return ok("", page(s, out, "0"));
        });
        // keytype 1: the first page's banners, 2: the car types' banners; each opens its shop (clicktype 1)
        extend("ad_list", (s, p) -> {
            if (!"1".equals(p.get("keytype")) && !"2".equals(p.get("keytype"))) return null;
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject b : items(s.list("banners")))
                out.add(new JSONObject().put("id", b.getString("id")).put("clicktype", "1").put("clickid", b.getString("shop_id"))
                        .put("imgurl", b.getString("img")).put("imgurlbig", b.getString("img").replace(".jpg", "_big.jpg")));
            return ok("", page(s, out, "0"));
        });
        route("keywords_list", (s, p) -> ok("", page(s, items(s.list("seller_keywords")), "0")));
        route("one_buy_get", (s, p) -> ok("", one(s.store.getJSONObject("one_buy"))));
        route("tj_goods_type_list", (s, p) -> ok("", page(s, items(s.list("tj_goods_types")), "0")));
        route("signin", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            if ("1".equals(user.optString("signflag"))) return fail(1, "今日已签到");
            user.put("signflag", "1").put("score", String.valueOf(user.optInt("score") + 1));
            return ok("签到成功", null);
        });
        // keytype 1: sellers in a province or city (district_name); 2: of a type (keyid); 3: by keyword in the
        // name or services; 4: the user's collection
        route("shop_list", (s, p) -> {
            String keytype = p.get("keytype"), keyid = p.get("keyid");
            JSONObject user = s.userOf(p.get("token"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject shop : items(s.list("shops"))) {
                String place = p.get("district_name");
                boolean in = place == null || place.isEmpty() || shop.getString("address").contains(place);
                boolean take;
                switch (String.valueOf(keytype)) {
                    case "1": take = in; break;
                    case "2": take = in && services(s, shop).toString().contains("\"type_id\":\"" + keyid + "\""); break;
                    case "3": take = in && (shop.getString("name").contains(keyid) || services(s, shop).toString().contains(keyid)
                            || shop.getString("content").contains(keyid)); break;
                    case "4": take = faved(s, user, "shop", shop.getString("id")); break;
                    default: take = false;
                }
                if (take) out.add(seller(s, shop));
            }
            return ok("", page(s, out, p.get("page")));
        });
        // keytype 1: a seller by id, the view counted (clickcount)
        extend("shop_get", (s, p) -> {
            if (!"1".equals(p.get("keytype"))) return null;
            JSONObject shop = s.find("shops", "id", p.get("keyid"));
            if (shop == null) return fail(1, "商家不存在");
            shop.put("clickcount", String.valueOf(shop.optInt("clickcount") + 1));
            JSONObject out = seller(s, shop);
            JSONArray imgs = OldCentreApi.shopImages(s, shop.getString("id"));
            for (int i = 0; i < imgs.length(); i++)
                imgs.getJSONObject(i).put("imgurlbig", imgs.getJSONObject(i).getString("imgurl").replace(".jpg", "_big.jpg"));
            return ok("", one(out.put("client_id", shop.getString("client_id")).put("content", shop.getString("content"))
                    .put("lng", shop.getString("lng")).put("lat", shop.getString("lat")).put("vipflag", shop.getString("vipflag"))
                    .put("recflag", "0").put("clickcount", shop.getString("clickcount")).put("goodsclickcount", "0").put("replytype", "4").put("qq", "")
                    .put("favflag", faved(s, s.userOf(p.get("token")), "shop", shop.getString("id")) ? "1" : "0")
                    .put("imgItems", imgs)));
        });
        extend("shop_saveoperate", (s, p) -> "1".equals(p.get("keytype")) || "2".equals(p.get("keytype"))
                ? collect(s, p, "shop") : null);
        route("goods_saveoperate", (s, p) -> collect(s, p, "goods"));
        route("shop_called_add", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            s.list("shop_calls").put(new JSONObject().put("shop_id", p.get("shop_id")).put("phone", p.get("phone"))
                    .put("client_id", user.getString("id")).put("regdate", now()));
            return ok("", null);
        });
        // keytype 1: bargains (keyid: bargain type, "0" all; keyword; orderby 1/2 price down/up, 3 sales,
        // 4 appraisal); 2: a seller's goods (keyid); 4: one-yuan buys; 5: the user's collection
        extend("goods_list", (s, p) -> {
            String keytype = String.valueOf(p.get("keytype")), keyid = p.get("keyid");
            if (!keytype.matches("[1245]")) return null;
            JSONObject user = s.userOf(p.get("token"));
            JSONObject deals = s.store.getJSONObject("goods_deals");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : items(s.list("goods"))) {
                JSONObject deal = deals.optJSONObject(g.getString("id"));
                boolean take;
                switch (keytype) {
                    case "1": take = deal != null && deal.has("tj_type_id") && ("0".equals(keyid) || deal.getString("tj_type_id").equals(keyid))
                            && matches(g, p.get("keyword"), "name", "content"); break;
                    case "2": take = g.getString("shop_id").equals(keyid); break;
                    case "4": take = false; break; // one-yuan buys are their own records (onebuys), below
                    default: take = faved(s, user, "goods", g.getString("id"));
                }
                if (take) out.add(goods(s, g, keytype));
            }
            if ("4".equals(keytype)) for (JSONObject buy : items(s.list("onebuys"))) out.add(oneBuy(s, buy));
            String orderby = String.valueOf(p.get("orderby"));
            out.sort((a, b) -> {
                switch (orderby) {
                    case "1": return Double.compare(b.optDouble("price"), a.optDouble("price"));
                    case "2": return Double.compare(a.optDouble("price"), b.optDouble("price"));
                    case "3": return b.optInt("sellcount") - a.optInt("sellcount");
                    case "4": return b.optInt("replytype") - a.optInt("replytype");
                    default: return 0;
                }
            });
            return ok("", page(s, out, p.get("page")));
        });
        // keytype 1: a goods of the store's goods, or a one-yuan buy, by id, with its pictures and whether the user
        // collected it
        extend("goods_get", (s, p) -> {
            JSONObject buy = "1".equals(p.get("keytype")) ? s.find("onebuys", "id", p.get("keyid")) : null;
            JSONObject g = buy != null ? s.find("goods", "id", buy.getString("good_id"))
                    : "1".equals(p.get("keytype")) ? s.find("goods", "id", p.get("keyid")) : null;
            if (g == null) return null;
            JSONObject out = (buy != null ? oneBuy(s, buy) : goods(s, g, "1")).put("goodstype", "1");
            return ok("", one(out.put("shop_id", g.getString("shop_id"))
                    .put("favflag", faved(s, s.userOf(p.get("token")), "goods", g.getString("id")) ? "1" : "0")
                    .put("imgItems", new JSONArray().put(new JSONObject().put("id", g.getString("id"))
                            .put("imgurl", g.getString("imgurl")).put("imgurlbig", out.getString("imgurlbig"))))));
        });
        // keytype 1: accident cars in a province or city (keyid); 2: all
        route("badcar_list", (s, p) -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : items(s.list("badcars")))
                if (!"1".equals(p.get("keytype")) || c.getString("district_name").contains(String.valueOf(p.get("keyid"))))
                    out.add(0, c);
            return ok("", page(s, out, p.get("page")));
        });
        route("badcar_add", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            JSONObject car = s.add("badcars", new JSONObject().put("client_id", user.getString("id")).put("name", p.get("name"))
                    .put("content", p.get("intro")).put("district_name", p.get("city")).put("ontime", p.get("regdate"))
                    .put("total_km", p.get("distance")).put("badpart", p.get("part")).put("oldprice", p.get("price"))
                    .put("price", p.get("price2")).put("engine", p.get("output")).put("clientname", p.get("contact"))
                    .put("clientmobile", p.get("phone")).put("imgurl", "").put("imgItems", new JSONArray()));
            return ok("添加成功", one(new JSONObject().put("id", car.getString("id"))));
        });
        route("badcar_get", (s, p) -> {
            JSONObject car = s.find("badcars", "id", p.get("id"));
            return car == null ? fail(1, "该车辆不存在") : ok("", one(car));
        });
        // a post of a type (title), kept in old_blogs
        route("blog_add", (s, p) -> {
            JSONObject user = s.userOf(p.get("token"));
            if (user == null) return fail(102, "登录失效");
            JSONObject blog = s.add("old_blogs", new JSONObject().put("client_id", user.getString("id"))
                    .put("title", p.get("title")).put("content", p.get("content")).put("regdate", now())
                    .put("goodcount", "0").put("goodflag", "0").put("imgItems", new JSONArray()));
            return ok("发布成功", one(new JSONObject().put("id", blog.getString("id"))));
        });
        // keytype 17: a post's picture; 20: an accident car's picture (the file's name stands for it)
        extend("file_upload", (s, p) -> {
            String list = "17".equals(p.get("keytype")) ? "old_blogs" : "20".equals(p.get("keytype")) ? "badcars" : null;
            if (list == null) return null;
            JSONObject item = s.find(list, "id", p.get("keyid"));
            if (item == null) return fail(1, "记录不存在");
            String url = "http://203.0.113.10/hm_cjzx/uploadfiles/" + list + "/" + p.get("temp_file");
            item.getJSONArray("imgItems").put(new JSONObject().put("id", String.valueOf(item.getJSONArray("imgItems").length() + 1))
                    .put("imgurl", url).put("imgurlbig", url));
            if (item.optString("imgurl").isEmpty()) item.put("imgurl", url);
            return ok("", null);
        });
    }
}

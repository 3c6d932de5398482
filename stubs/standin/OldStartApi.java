// Stand-in for the app's servers: the routes of the older generation's start, sign-in and centre tab (see StandIn).
package standin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static standin.OldApi.fail;
import static standin.OldApi.ok;
import static standin.OldApi.one;
import static standin.OldApi.route;
import static standin.StandIn.now;
import static standin.StandIn.where;

/**
 * News (infos), club posts (blogs) and their replies, recruits with their jobs, the signed-in user's password,
 * advice, position and sign-out, the settings' web pages. Lists are paged from page "0" by the init's sys_pagesize.
 */
final class OldStartApi {

    private OldStartApi() {
    }

    static void register() {
        route("position_save", (s, p) -> {
            JSONObject u = s.userOf(p.get("token"));
            if (u == null) return fail(102, "登录失效");
            u.put("lng", String.valueOf(p.get("lng"))).put("lat", String.valueOf(p.get("lat")));
            return ok("", null);
        });
        route("client_loginout", (s, p) -> {
            s.tokens.remove(p.get("token"));
            return ok("已退出登录", null);
        });
        route("password_save", (s, p) -> {
            JSONObject u = s.userOf(p.get("token"));
            if (u == null) return fail(102, "登录失效");
            if (!u.getString("password").equals(p.get("old_password"))) return fail(101, "原密码不正确");
            u.put("password", p.get("new_password"));
            return ok("密码修改成功", null);
        });
        route("advice_add", (s, p) -> {
            JSONObject u = s.userOf(p.get("token"));
            if (u == null) return fail(102, "登录失效");
            s.add("old_advices", new JSONObject().put("client_id", u.getString("id")).put("content", p.get("content")));
            return ok("提交成功", null);
        });
        // the settings' pages (webview/parm/<parm>): the seed's page of that parm
        route("webview", (s, p) -> {
            String page = s.store.getJSONObject("web_pages").optString(String.valueOf(p.get("parm")), null);
            return page == null ? fail(106, "页面不存在")
                    : "<html><head><meta charset=\"utf-8\"></head><body>" + page + "</body></html>";
        });
        route("info_list", (s, p) -> page(s, counted(s, "2", s.list("old_infos")), p));
        route("info_get", (s, p) -> item(counted(s, "2", where(s.list("old_infos"), "id", p.get("id")))));
        route("recruit_list", (s, p) -> page(s, s.list("old_recruits"), p));
        route("recruit_get", (s, p) -> item(where(s.list("old_recruits"), "id", p.get("id"))));
        route("job_list", (s, p) -> page(s, where(s.list("old_jobs"), "recruit_id", p.get("recruit_id")), p));
        // keyid: the post's type ("全部": all); keyword: in its text; newest first
        route("blog_list", (s, p) -> {
            String type = p.get("keyid"), keyword = p.get("keyword");
            JSONArray all = posts(s, p), found = new JSONArray();
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject b = all.getJSONObject(i);
                if ((type == null || "全部".equals(type) || type.equals(b.optString("name")))
                        && (keyword == null || b.optString("content").contains(keyword)))
                    found.put(b);
            }
            return page(s, found, p);
        });
        route("blog_get", (s, p) -> item(where(posts(s, p), "id", p.get("id"))));
        // keytype 2: the user likes the post (keyid) once, 4: takes the like back; the post's goodcount follows
        route("blog_saveoperate", (s, p) -> {
            JSONObject u = s.userOf(p.get("token"));
            if (u == null) return fail(102, "登录失效");
            String id = p.get("keyid");
            JSONObject b = s.find("club_blogs", "id", id);
            if (b == null) b = s.find("old_blogs", "id", id);
            if (b == null) return fail(106, "内容不存在");
            JSONArray like = likes(s, u.getString("id"), id);
            boolean up = "2".equals(p.get("keytype"));
            if (up && like.length() == 0) s.add("blog_likes", new JSONObject().put("blog_id", id).put("client_id", u.getString("id")));
            else if ("4".equals(p.get("keytype")) && like.length() > 0) CartApi.remove(s, "blog_likes", like.getJSONObject(0));
            else return fail(106, up ? "已经赞过" : "还没有赞过");
            b.put("goodcount", String.valueOf(b.optInt("goodcount") + (up ? 1 : -1)));
            return ok(up ? "点赞成功" : "已取消点赞", null);
        });
        // keytype 1: a post's replies, 2: a news item's, 3: a goods' (keyid), with the appraisals written on its orders;
        // newest first
        route("reply_list", (s, p) -> {
            JSONArray replies = where(where(s.list("old_replies"), "keytype", p.get("keytype")), "keyid", p.get("keyid"));
            JSONArray appraised = "3".equals(p.get("keytype")) ? where(s.list("trade_replies"), "goods_id", p.get("keyid")) : new JSONArray();
            for (int i = 0; i < appraised.length(); i++) replies.put(appraised.get(i));
            JSONArray newest = new JSONArray();
            for (int i = replies.length() - 1; i >= 0; i--) newest.put(writer(s, replies.getJSONObject(i)));
            return page(s, newest, p);
        });
        route("reply_add", (s, p) -> {
            JSONObject u = s.userOf(p.get("token"));
            if (u == null) return fail(102, "登录失效");
            JSONArray on = "1".equals(p.get("keytype")) ? posts(s, p) : s.list("old_infos");
            if (where(on, "id", p.get("keyid")).length() == 0) return fail(106, "内容不存在");
            JSONObject reply = s.add("old_replies", new JSONObject().put("keytype", p.get("keytype"))
                    .put("keyid", p.get("keyid")).put("client_id", u.getString("id")).put("content", p.get("content"))
                    .put("replytype", "1").put("imgItems", "")
                    .put("regdate", now()));
            return ok("评论成功", one(new JSONObject().put("id", reply.getString("id"))));
        });
    }

    /**
     * The club's posts: the seed's, then those sent through blog_add (kept in old_blogs by the first-page area, its
     * type as the title), each with its writer's name and picture, its reply count and goodflag "1" when the user
     * of the token likes it.
     */
    private static JSONArray posts(StandIn s, Map<String, String> p) throws JSONException {
        JSONObject u = s.userOf(p.get("token"));
        JSONArray all = new JSONArray();
        JSONArray seeded = s.list("club_blogs"), sent = s.store.optJSONArray("old_blogs");
        for (int i = 0; i < seeded.length(); i++) all.put(seeded.get(i));
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject b = new JSONObject(sent.getJSONObject(i).toString());
            all.put(b.put("name", b.optString("title")));
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = writer(s, all.getJSONObject(i));
            out.put(b.put("goodflag", u != null && likes(s, u.getString("id"), b.getString("id")).length() > 0 ? "1" : "0"));
        }
        return counted(s, "1", out);
    }

    /** The user's like of the post in blog_likes: one item, or none. */
    private static JSONArray likes(StandIn s, String client, String blog) throws JSONException {
        return where(where(s.list("blog_likes"), "blog_id", blog), "client_id", client);
    }

    /** A copy of the item with its writer's (client_id) nickname and avatar. */
    private static JSONObject writer(StandIn s, JSONObject item) throws JSONException {
        JSONObject u = s.find("users", "id", item.optString("client_id"));
        JSONObject out = new JSONObject(item.toString());
        return u == null ? out : out.put("nickname", u.optString("nickname")).put("avatar", u.optString("avatar"));
    }

    /** Copies of the items, each with the number of its replies of the keytype. */
    private static JSONArray counted(StandIn s, String keytype, JSONArray items) throws JSONException {
        JSONArray replies = where(s.list("old_replies"), "keytype", keytype), out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = new JSONObject(items.getJSONObject(i).toString());
            out.put(item.put("replycount", String.valueOf(where(replies, "keyid", item.optString("id")).length())));
        }
        return out;
    }

    /** One page of the list ("page" from 0, sys_pagesize items each) as {"totalCount", "listItems"}. */
    private static JSONObject page(StandIn s, JSONArray list, Map<String, String> p) throws JSONException {
        int size = s.store.getJSONObject("init").optInt("sys_pagesize", 10);
        int from = size * parse(p.get("page"));
        JSONArray items = new JSONArray();
        for (int i = from; i < list.length() && i < from + size; i++) items.put(list.get(i));
        return ok("", new JSONObject().put("totalCount", list.length()).put("listItems", items));
    }

    private static int parse(String page) {
        try {
            return Math.max(0, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The first of the items found, as one item; or "no such item". */
    private static JSONObject item(JSONArray found) throws JSONException {
        return found.length() == 0 ? fail(106, "内容不存在") : ok("", one(found.getJSONObject(0)));
    }

}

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

/**
 * News (infos), club posts (blogs) and their replies, recruits with their jobs, the signed-in user's password,
 * advice, position and sign-out. Lists are paged from page "0" by the init's sys_pagesize.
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
            s.add("advices", new JSONObject().put("client_id", u.getString("id")).put("content", p.get("content")));
            return ok("提交成功", null);
        });
        route("info_list", (s, p) -> page(s, s.list("infos"), p));
        route("info_get", (s, p) -> item(s.find("infos", "id", p.get("id"))));
        route("recruit_list", (s, p) -> page(s, s.list("recruits"), p));
        route("recruit_get", (s, p) -> item(s.find("recruits", "id", p.get("id"))));
        route("job_list", (s, p) -> page(s, where(s.list("jobs"), "recruit_id", p.get("recruit_id")), p));
        route("blog_list", (s, p) -> {
            String type = p.get("keyid"), keyword = p.get("keyword");
            JSONArray all = s.list("blogs"), found = new JSONArray();
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject b = all.getJSONObject(i);
                if ((type == null || "全部".equals(type) || type.equals(b.optString("name")))
                        && (keyword == null || keyword.isEmpty() || b.optString("content").contains(keyword)))
                    found.put(b);
            }
            return page(s, found, p);
        });
        route("blog_get", (s, p) -> item(s.find("blogs", "id", p.get("id"))));
        route("reply_list", (s, p) -> {
            JSONArray replies = where(where(s.list("replies"), "keytype", p.get("keytype")), "keyid", p.get("keyid"));
            JSONArray newest = new JSONArray();
            for (int i = replies.length() - 1; i >= 0; i--) newest.put(replies.get(i));
            return page(s, newest, p);
        });
        route("reply_add", (s, p) -> {
            JSONObject u = s.userOf(p.get("token"));
            if (u == null) return fail(102, "登录失效");
            JSONObject on = s.find("1".equals(p.get("keytype")) ? "blogs" : "infos", "id", p.get("keyid"));
            if (on == null) return fail(106, "内容不存在");
            JSONObject reply = s.add("replies", new JSONObject().put("keytype", p.get("keytype"))
                    .put("keyid", p.get("keyid")).put("client_id", u.getString("id"))
                    .put("nickname", u.optString("nickname")).put("avatar", u.optString("avatar"))
                    .put("content", p.get("content")).put("replytype", "1").put("imgItems", "")
                    .put("regdate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
            on.put("replycount", String.valueOf(on.optInt("replycount") + 1));
            return ok("评论成功", one(new JSONObject().put("id", reply.getString("id"))));
        });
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

    private static JSONObject item(JSONObject found) throws JSONException {
        return found == null ? fail(106, "内容不存在") : ok("", one(found));
    }

    private static JSONArray where(JSONArray list, String field, String value) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < list.length(); i++)
            if (list.getJSONObject(i).optString(field).equals(value)) found.put(list.get(i));
        return found;
    }
}

// Stand-in for the app's older server API (CJZXConfig.SYS_ROOT + CJZXHttpInformation paths, form fields in, the Hema envelope out).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every reply is {"success", "error_code", "msg", "infor"}: on success error_code is 0 and infor is an array of items
 * (one item for a single object), or for a paged list {"totalCount", "listItems": [...]}; on failure success is false,
 * error_code tells why (102 wrong password or invalid token, 103 wrong code, 104 invalid temporary token, 105 already
 * registered, 106 no such user) and there is no infor.
 */
final class OldApi {

    /** INIT's path under SYS_ROOT, and the init info's sys_web_service, which every other entry is built on. */
    static final String ROOT = "hm_cjzx/index.php/webservice/index/";

    private OldApi() {
    }

    static void route(String name, StandIn.Route route) {
        StandIn.ROUTES.put(ROOT + name, route);
    }

    static JSONObject ok(String msg, Object infor) throws JSONException {
        JSONObject o = new JSONObject().put("success", true).put("error_code", 0).put("msg", msg);
        return infor == null ? o : o.put("infor", infor);
    }

    static JSONArray one(JSONObject item) {
        return new JSONArray().put(item);
    }

    static java.util.List<JSONObject> items(JSONArray a) throws JSONException {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** A paged list's infor: the page (from 0) of the items, sys_pagesize a page. */
    static JSONObject page(StandIn s, java.util.List<JSONObject> all, String page) throws JSONException {
        int size = s.store.getJSONObject("init").getInt("sys_pagesize");
        int from = (page == null || page.isEmpty() ? 0 : Integer.parseInt(page)) * size;
        JSONArray items = new JSONArray();
        for (int i = from; i < all.size() && i < from + size; i++) items.put(all.get(i));
        return new JSONObject().put("totalCount", all.size()).put("listItems", items);
    }

    static JSONObject fail(int errorCode, String msg) throws JSONException {
        return new JSONObject().put("success", false).put("error_code", errorCode).put("msg", msg);
    }

    static void register() {
        route("init", (s, p) -> ok("", one(s.store.getJSONObject("init"))));
        route("client_login", (s, p) -> {
            JSONObject u = s.user(p.get("username"));
            if (u == null) return fail(106, "该用户不存在");
            if (!u.getString("password").equals(p.get("password"))) return fail(102, "密码错误");
            return ok("登录成功", one(new JSONObject(u.toString()).put("token", s.newToken(u.getString("username")))));
        });
        route("client_verify", (s, p) -> s.user(p.get("username")) == null ? fail(106, "该用户不存在") : ok("", null));
        route("code_get", (s, p) -> {
            s.sendCode(p.get("username"));
            return ok("验证码已发送", null);
        });
        route("code_verify", (s, p) -> {
            String username = p.get("username");
            String code = s.codes.get(username);
            if (code == null || !code.equals(p.get("code"))) return fail(103, "验证码错误");
            s.codes.remove(username);
            return ok("", one(new JSONObject().put("temp_token", s.newToken(username))));
        });
        route("client_add", (s, p) -> {
            String username = s.tokens.get(p.get("temp_token"));
            if (username == null) return fail(104, "临时令牌无效");
            if (s.user(username) != null) return fail(105, "该手机号已注册");
            JSONObject u = s.addUser(username, p.get("password"));
            if (p.containsKey("nickname")) u.put("nickname", p.get("nickname"));
            return ok("注册成功", one(new JSONObject(u.toString()).put("token", s.newToken(username))));
        });
        route("password_reset", (s, p) -> {
            JSONObject u = s.userOf(p.get("temp_token"));
            if (u == null) return fail(104, "临时令牌无效");
            u.put("password", p.containsKey("new_password") ? p.get("new_password") : p.get("password"));
            return ok("密码重置成功", null);
        });
    }
}

// Stand-in for the app's newer server API (com.fenretia.model.Url and the URLs written in com.fenretia), replies {"status", "msg", "infor"}.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NewApi {

    /** The bases: Url.url1 and the inline Token/ URLs; Url.url2 (Url.url is its index/). */
    static final String HOME = "hm_cjzx/new_cjzx/index.php/home/";
    static final String WY_HOME = "wy_cjzx/new_cjzx/index.php/home/";

    private NewApi() {
    }

    static void route(String path, StandIn.Route route) {
        StandIn.ROUTES.put(path.toLowerCase(java.util.Locale.ROOT), route);
    }

    static JSONObject status(boolean ok, String msg, Object infor) throws JSONException {
        JSONObject o = new JSONObject().put("status", ok).put("msg", msg);
        return infor == null ? o : o.put("infor", infor);
    }

    /** A list reply: the items, or status false with the message when there are none. */
    static JSONObject listed(JSONArray items, String none) throws JSONException {
        return items.length() > 0 ? status(true, "", items) : status(false, none, null);
    }

    /** The verification code "sent" to the phone, with the phone, as the screens compare them themselves. */
    static JSONObject code(StandIn s, String phone) throws JSONException {
        return status(true, "验证码已发送", new JSONObject().put("phone", phone).put("yzm", s.sendCode(phone)));
    }

    static void register() {
        route(HOME + "Token/login", (s, p) -> {
            JSONObject u = s.user(p.get("username"));
            if (u == null) return status(false, "该用户不存在", null);
            if (!u.getString("password").equals(p.get("password"))) return status(false, "密码错误", null);
            return status(true, "登录成功", new JSONObject().put("userinfo", new JSONArray().put(u)));
        });
        route(HOME + "Token/phone_send", (s, p) ->
                s.user(p.get("phone")) != null ? status(false, "该手机号已注册", null) : code(s, p.get("phone")));
        route(HOME + "Token/Send_msg", (s, p) ->
                s.user(p.get("phone")) == null ? status(false, "该手机号未注册", null) : code(s, p.get("phone")));
        // Registe's next step (Registe_SurePass) sends the checked phone and the chosen password here.
        route(HOME + "Token/register", (s, p) -> {
            if (s.user(p.get("username")) != null) return status(false, "该手机号已注册", null);
            return status(true, "注册成功", new JSONObject().put("userinfo",
                    new JSONArray().put(s.addUser(p.get("username"), p.get("password")))));
        });
        route(HOME + "Token/update_password", (s, p) -> {
            JSONObject u = s.user(p.get("username"));
            if (u == null) return status(false, "该手机号未注册", null);
            if (!String.valueOf(p.get("password")).equals(p.get("repetition_password")))
                return status(false, "两次密码不一致", null);
            u.put("password", p.get("password"));
            return status(true, "密码修改成功", null);
        });
        route(WY_HOME + "index/bannerimg", (s, p) -> status(true, "", s.list("banners")));
    }
}

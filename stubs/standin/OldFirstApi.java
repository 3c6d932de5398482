// Stand-in for the app's servers: the routes of the older generation's first page and club (see StandIn).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static standin.OldApi.fail;
import static standin.OldApi.ok;
import static standin.OldApi.one;
import static standin.OldApi.route;

final class OldFirstApi {

    private OldFirstApi() {
    }

    /** A paged list's infor: the page (from 0) of the items, sys_pagesize a page. */
    static JSONObject page(StandIn s, JSONArray all, String page) throws JSONException {
        int size = s.store.getJSONObject("init").getInt("sys_pagesize");
        int from = (page == null || page.isEmpty() ? 0 : Integer.parseInt(page)) * size;
        JSONArray items = new JSONArray();
        for (int i = from; i < all.length() && i < from + size; i++) items.put(all.get(i));
        return new JSONObject().put("totalCount", all.length()).put("listItems", items);
    }

    static void register() {
        // parentid 0: the cities (municipalities: province "无"); else that city's districts
        route("district_list", (s, p) -> {
            JSONArray out = new JSONArray();
            JSONArray cities = s.list("cities");
            for (int i = 0; i < cities.length(); i++) {
                JSONObject c = cities.getJSONObject(i);
                if ("0".equals(p.get("parentid")))
                    out.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
                            .put("parentid", "0").put("namepath", c.getString("name")).put("sheng", "无")
                            .put("charindex", s.store.getJSONObject("city_letters").optString(c.getString("id"), "#")));
                else if (c.getString("id").equals(p.get("parentid"))) {
                    JSONArray ds = c.getJSONArray("districts");
                    for (int j = 0; j < ds.length(); j++)
                        out.put(new JSONObject(ds.getJSONObject(j).toString()).put("parentid", c.getString("id"))
                                .put("namepath", c.getString("name") + "," + ds.getJSONObject(j).getString("name")));
                }
            }
            return ok("", page(s, out, p.get("page")));
        });
    }
}

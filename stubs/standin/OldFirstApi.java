// Stand-in for the app's servers: the routes of the older generation's first page and club (see StandIn).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OldFirstApi {

    private OldFirstApi() {
    }

    static void register() {
    }
}
